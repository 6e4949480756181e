/*
 * Shows a full-screen column over the start background with a single image button that opens
 * CharListActivity. This activity does not finish itself, so back from the character list returns
 * here.
 */
package com.drasadex.wht2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout

class StartActivity : MyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FlexboxLayout(this).let { c ->
            c.flexLayout {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                c.flexDirection = FlexDirection.COLUMN
                c.alignItems = AlignItems.CENTER
            }
            c.setBackgroundResource(R.mipmap.start_background)

            Button(this).let { c2 ->
                c2.flexLayout {
                    width = uw(353)
                    height = uw(128)
                    leftMargin = uw(35)
                    // Only this vertical offset uses uh; the button's size and left margin use uw.
                    topMargin = uh(1230)
                }
                c2.setBackgroundResource(R.mipmap.start_button)
                // Every tap launches another CharListActivity instance.
                c2.setOnClickListener { startActivity(this@StartActivity, CharListActivity::class.java) }
                c.addView(c2)
            }

            setContentView(c)
        }
    }

}
