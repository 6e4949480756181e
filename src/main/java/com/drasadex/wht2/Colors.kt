/*
 * Shared colour constants, stored as parsed ARGB ints.
 */
package com.drasadex.wht2

import android.graphics.Color

object Colors{
    val pinYinText = Color.parseColor("#3d3f41")
}
