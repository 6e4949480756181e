/*
 * Lets code register startup callbacks that need a Context. Callbacks added before App.onCreate
 * are queued and run there in the order they were added; callbacks added later run at once with
 * the instance.
 */
package com.drasadex.wht2

import android.app.Application
import android.content.Context

import java.util.LinkedList

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The instance is set before the queue is drained, so a callback that calls addOnCreate
        // while draining runs that callback at once instead of adding it to the queue.
        _instance = this
        while (!initList.isEmpty()) {
            initList.pop().invoke(this)
        }
    }

    companion object {
        private var _instance: App? = null
        private val initList = LinkedList<(context: Context) -> Unit>()

        fun addOnCreate(f: (context: Context) -> Unit) {
            if (_instance != null) {
                f(_instance!!)
            } else {
                initList.add(f)
            }
        }
    }

}
