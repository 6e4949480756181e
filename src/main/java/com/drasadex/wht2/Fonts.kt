package com.drasadex.wht2

import android.graphics.Typeface

/**
 * Each field is assigned only when the callback registered through App.addOnCreate runs; reading
 * one earlier throws, since they are lateinit.
 */
object Fonts {
    lateinit var FangZhengKaiTi: Typeface
    lateinit var FangZhengYaoTi: Typeface
    lateinit var SansHans: Typeface
    lateinit var FangZhengJianTi: Typeface
    init {
        App.addOnCreate {
            FangZhengKaiTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengKaiTi.ttf")
            FangZhengYaoTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengYaoTi.ttf")
            SansHans = Typeface.createFromAsset(it.assets, "fonts/SansHansLatin.ttf")
            FangZhengJianTi = Typeface.createFromAsset(it.assets, "fonts/FangZhengKaiTiJianTi.ttf")
        }
    }
}
