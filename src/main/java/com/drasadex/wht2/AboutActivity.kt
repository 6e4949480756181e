/*
 * Builds the about screen in code, with no layout XML: a column fills the screen, with a centred
 * block of logo, title and version inside it, followed by a footer line. Sizes go through uw and
 * uwf. Each child is set up in an also block and then passed to its parent's addView.
 */
package com.drasadex.wht2

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

class AboutActivity : MyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = FlexboxLayout(this).also {
            // Inside this block, it still names the FlexboxLayout from the outer also. So
            // it.flexDirection and it.alignItems set up the container, while the bare flexGrow
            // resolves against the block's own receiver.
            it.flexLayout {
                it.flexDirection = FlexDirection.COLUMN
                flexGrow = 1f
                it.alignItems = AlignItems.CENTER
            }
            it.setBackgroundResource(R.mipmap.charlist_background)
        }

        FlexboxLayout(this).also {
            it.flexLayout {
                flexGrow = 1f
                it.flexDirection = FlexDirection.COLUMN
                it.justifyContent = JustifyContent.CENTER
                it.alignItems = AlignItems.CENTER
            }

            View(this).also {
                it.flexLayout {
                    width = uw(250)
                    height = uw(250)
                }
                it.setBackgroundResource(R.mipmap.logo)
            }.let(it::addView)

            TextView(this).also {
                it.flexLayout {
                    setMargins(0, uw(10), 0, uw(10))
                }
                it.text = "万花笺识字"
                it.textSize = uwf(30)
            }.let(it::addView)

            TextView(this).also {
                it.text = "版本号：1.0.0"
                it.textSize = uwf(15)
                it.setTextColor(Color.LTGRAY)
            }.let(it::addView)
        }.let(root::addView)

        // This line is added to root after the middle column, so it appears below the logo, title
        // and version block.
        TextView(this).also {
            it.text = "© 2018 示例工作室"
        }.let(root::addView)

        setContentView(root)
    }

}
