/*
 * Holds four typefaces loaded from app assets inside a callback registered with App.addOnCreate.
 * That registration happens only when Fonts is first accessed, and the lateinit properties throw
 * if they are read before the callback runs.
 */
package com.drasadex.wht2

import android.graphics.Typeface

object Fonts {
    lateinit var fangZhengKaiTi: Typeface
    lateinit var fangZhengYaoTi: Typeface
    lateinit var sansHans: Typeface
    lateinit var fangZhengJianTi: Typeface
    init {
        App.addOnCreate {
            fangZhengKaiTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengKaiTi.ttf")
            fangZhengYaoTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengYaoTi.ttf")
            sansHans = Typeface.createFromAsset(it.assets, "fonts/SansHansLatin.ttf")
            fangZhengJianTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengKaiTiJianTi.ttf")
        }
    }
}
