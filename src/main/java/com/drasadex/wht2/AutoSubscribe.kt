/*
 * Runs f once, collecting each Observable reported through onGetValue, subscribes f to all of
 * them, and returns an undo function.
 */
package com.drasadex.wht2

fun autoSubscribe(f: () -> Unit): () -> Unit {
    val usedObservables = HashSet<Observable<*>>()
    Observable.onGetValue = { ob -> usedObservables.add(ob) }
    f()
    Observable.onGetValue = null

    usedObservables.forEach { it.subscriptions.add(f) }
    return {
        usedObservables.forEach { it.subscriptions.remove(f) }
    }
}
