/*
 * A layout-params callback that sets the top margin to c.uh(100) on the params it receives.
 */
package com.drasadex.wht2

import android.widget.FrameLayout

internal class StartActivityApplyLambda3(private val outer: StartActivity, private val c: StartActivity) : (FrameLayout.LayoutParams) -> Unit {
    override operator fun invoke(p: FrameLayout.LayoutParams) {
        c.run {
            p.topMargin = c.uh(100)
        };
    }

}
