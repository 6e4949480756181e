/*
 * An Observable seeded with fCompute() and updated by set(fCompute()) inside an autoSubscribe
 * block.
 */
package com.drasadex.wht2

class ComputedObservable<T>(fCompute: ()->T) : Observable<T>(fCompute()){
    init{
        autoSubscribe{
            set(fCompute())
        }
    }
}
