/*
 * Repeats action every delay milliseconds on the Handler of the thread that created it, until
 * stopped. Each run reschedules itself only while the timer is active.
 */
package com.drasadex.wht2

import android.os.Handler

class IntervalTimer(private val delay: Long, private val action: (IntervalTimer) -> Unit) {
    private var isActive = false
    private val handle = Handler()
    private val runnable: Runnable by lazy { Runnable {
        if (isActive) {
            action(this)
            handle.postDelayed(runnable, delay)
        }
    } }

    fun start() {
        if (!isActive) {
            isActive = true
            handle.postDelayed(runnable, delay)
        }
    }

    fun stop() {
        isActive = false
        // This clears every pending post, so a run that is already queued never fires.
        handle.removeCallbacksAndMessages(null)
    }
}
