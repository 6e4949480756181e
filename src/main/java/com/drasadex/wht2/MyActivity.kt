/*
 * Base activity that records screen metrics on create and converts design units against a layout
 * 1080 wide and 1920 high. It also loads drawables from assets, turns one activity result at a
 * time into a deferred, and runs registered actions on destroy. The size fields are zero until
 * onCreate, so unit conversions must come after it.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import kotlinx.coroutines.experimental.CompletableDeferred

open class MyActivity : Activity() {
    var ScreenWidth = 0
    var ScreenHeight = 0
    var WindowHeight = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenWidth = resources.displayMetrics.widthPixels
        ScreenHeight = resources.displayMetrics.heightPixels
        WindowHeight = windowManager.defaultDisplay.height
    }

    /**
     * Scales against a width of 1080, e.g. 540 on a 720-pixel screen gives 360. The Int product is
     * computed before the float division.
     */
    fun uw(v: Int): Int {
        return Math.round(v * ScreenWidth / 1080.0f)
    }

    fun uw(v: Float): Int {
        return Math.round(v * ScreenWidth / 1080.0f)
    }

    fun uwf(v: Int): Float {
        return v * ScreenWidth / 1080.0f
    }

    /**
     * Uses the window height, not the screen height, as the 1920 reference.
     */
    fun uh(v: Int): Int {
        return Math.round(v * WindowHeight / 1920.0f)
    }

    fun uh(v: Float): Int {
        return Math.round(v * WindowHeight / 1920.0f)
    }

    fun uhf(v: Int): Float {
        return v * WindowHeight / 1920.0f
    }

    fun assetDrawable(path: String): Drawable {
        // The stream is closed after decoding, and a null decode throws.
        return assets.open(path).use { Drawable.createFromStream(it, null)!! }
    }

    private var onActivityResultCallBack: ((Intent?) -> Unit)? = null
    /**
     * Only one request may be pending; the returned deferred completes when the result for
     * CallBackRequestCode arrives, with the returned data, or null when there is none (as on
     * cancel).
     */
    fun startActivityForResult(intent: Intent): CompletableDeferred<Intent?> {
        assert(onActivityResultCallBack == null)
        val deferred = CompletableDeferred<Intent?>()
        onActivityResultCallBack = { deferred.complete(it) }
        startActivityForResult(intent, CallBackRequestCode)
        return deferred
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CallBackRequestCode) {
            // The callback runs and is then cleared, so the next request passes the assert.
            onActivityResultCallBack!!(data)
            onActivityResultCallBack = null
        }

    }

    private val onDestroyActions = ArrayList<() -> Unit>()
    override fun onDestroy() {
        super.onDestroy()
        // Actions run after the platform's onDestroy, in the order they were registered.
        onDestroyActions.forEach { it() }
    }

    fun addOnDestroy(f: () -> Unit) {
        onDestroyActions.add(f)
    }

    companion object {
        @JvmStatic
        val CallBackRequestCode = 1001
    }
}
