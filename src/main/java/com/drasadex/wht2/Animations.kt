/*
 * Gives a view a short flash: alpha drops to 0.4 over 150 ms, slowing as it goes, then the end
 * action brings it back to 1 over 200 ms, speeding up, for 350 ms in all.
 */
package com.drasadex.wht2

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

object Animations {

    fun fadeInOut(view: View) {
        view.animate()
            .alpha(0.4f)
            .setDuration(150)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { view.animate().alpha(1f).setDuration(200).setInterpolator(AccelerateInterpolator()).start() }
            .start()
    }

}
