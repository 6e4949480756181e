package com.drasadex.wht2

import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashSlidesThePicturesInThenOpensTheStartScreen() {
        TestSupport.provideMediaInfo()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.runFor(2000)
        assertNull(shadowOf(splash).nextStartedActivity)
        TestSupport.runFor(3000)
        splash.imageViews.forEach { assertEquals(0f, it.translationX) }
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFourFontsLoadFromTheAssets() {
        listOf(Fonts.fangZhengKaiTi, Fonts.fangZhengYaoTi, Fonts.sansHans, Fonts.fangZhengJianTi).forEach {
            assertNotSame(Typeface.DEFAULT, it)
        }
    }
}
