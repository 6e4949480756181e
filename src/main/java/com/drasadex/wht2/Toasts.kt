/*
 * Keeps one shared Toast and cancels it before showing a new one, so only the latest message is
 * visible. Each call is posted through runOnUiThread.
 */
package com.drasadex.wht2

import android.view.Gravity
import android.widget.Toast

object Toasts {
    private var lastToastObject: Toast? = null

    fun show(c: MyActivity, message: String, isShort: Boolean = true, position: Int = 0) {
        c.runOnUiThread {
            if (lastToastObject != null)
                lastToastObject!!.cancel()

            lastToastObject = Toast.makeText(c, message, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
            // Position 100 places the toast at the top, 100 px down. Position 0 centers it. A
            // negative value anchors it at the bottom.
            lastToastObject!!.setGravity(Gravity.CENTER_HORIZONTAL or if (position > 0)
                Gravity.TOP else if (position == 0)
                Gravity.CENTER else Gravity.BOTTOM
            , 0, position)

            lastToastObject!!.show()
        }
    }
}
