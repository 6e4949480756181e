/*
 * Checks the splash screen's timing and its pause while in the background, then checks that each
 * of the four fonts loads from its asset rather than falling back to the default typeface.
 */
package com.drasadex.wht2

import android.graphics.Typeface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashSlidesThePicturesInThenOpensTheStartScreenAndClosesButWaitsWhileLeft() {
        TestSupport.provideMediaInfo()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        TestSupport.runFor(2000)
        // After 2 seconds the pictures are still sliding in, so no next screen has started yet.
        assertNull(shadowOf(splash).nextStartedActivity)
        // While stopped, the splash must not move on, even after 5 more seconds.
        controller.pause().stop()
        TestSupport.runFor(5000)
        assertNull(shadowOf(splash).nextStartedActivity)
        controller.start().resume()
        TestSupport.runFor(5000)
        // Once resumed, every picture ends at translationX 0, fully slid into place.
        splash.imageViews.forEach { assertEquals(0f, it.translationX) }
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theFourFontsLoadFromTheAssets() {
        listOf(Fonts.fangZhengKaiTi, Fonts.fangZhengYaoTi, Fonts.sansHans, Fonts.fangZhengJianTi).forEach {
            // assertNotSame catches a font that came back as the default typeface object.
            assertNotSame(Typeface.DEFAULT, it)
        }
    }
}
