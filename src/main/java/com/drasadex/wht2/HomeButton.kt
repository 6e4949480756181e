/*
 * A button sized in screen-width units for a flexbox parent. A click calls Animations.fadeInOut on
 * it and finishes the activity.
 */
package com.drasadex.wht2

import android.widget.Button

class HomeButton(c: MyActivity) : Button(c) {
    init {
        flexLayout {
            width = c.uw(145)
            height = c.uw(146)
        }
        setBackgroundResource(R.mipmap.common_home_button)
        setOnClickListener {
            Animations.fadeInOut(this@HomeButton)
            c.finish()
        }
    }
}
