/*
 * Keeps the AssetManager once init is called and builds Drawables from asset paths; getDrawable
 * before init throws.
 */
package com.drasadex.wht2

import android.content.Context
import android.content.res.AssetManager
import android.graphics.drawable.Drawable

object Assets {
    lateinit var manager: AssetManager
    fun init(c:Context) {
        manager = c.assets
    }
    fun getDrawable(path:String):Drawable {
        return manager.open(path).use { Drawable.createFromStream(it, null)!! }
    }


}
