/*
 * Robolectric tests of the view helpers: an IntervalTimer timed by the main looper's clock,
 * MyActivity's size scaling and its one-at-a-time result awaiting, card views that refuse an
 * unknown card kind, and CircleViewPager's padded page mapping and wrap-around. Timing tests move
 * the looper's clock with TestSupport.runFor.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {
    private fun activity(): MyActivity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun intervalTimerRunsOneDelayAfterStartThenEveryDelayUntilStopped() {
        var runs = 0
        val timer = IntervalTimer(1000) { runs++ }
        timer.start()
        // A second start while the timer is running must not add a second schedule. With two
        // schedules, runs would already be 2 at 1050 ms.
        timer.start()
        TestSupport.runFor(950)
        assertEquals(0, runs)
        // The clock now stands at 950 + 100 = 1050 ms, so the run due at 1000 ms has happened.
        TestSupport.runFor(100)
        assertEquals(1, runs)
        TestSupport.runFor(1000)
        assertEquals(2, runs)
        timer.stop()
        TestSupport.runFor(3000)
        assertEquals(2, runs)
        timer.start()
        TestSupport.runFor(1000)
        assertEquals(3, runs)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun myActivityScalesByWidthAndWindowHeightAndAwaitsOneResultAtATime() {
        val a = activity()
        // xhdpi makes the 360 dp width 720 px, and uwf(1080) = 720 shows a scale of 2/3. So
        // uw(145) = 96.7, rounded to 97, and uh(96) = 64 shows the same ratio on the height side.
        assertEquals(listOf(97, 64), listOf(a.uw(145), a.uh(96)))
        assertEquals(720f, a.uwf(1080), 0f)
        val intent = Intent(a, StartActivity::class.java)
        val result = a.startActivityForResult(intent)
        // While one result is pending, a second request throws instead of queueing.
        assertThrows(AssertionError::class.java) { a.startActivityForResult(intent) }
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra("k", 1))
        // getCompleted throws unless the deferred has already completed, so receiveResult must
        // deliver the result synchronously.
        assertEquals(1, result.getCompleted()!!.getIntExtra("k", 0))
        val cancelled = a.startActivityForResult(intent)
        shadowOf(a).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertNull(cancelled.getCompleted())
    }

    @Test
    fun cardsRejectAnUnknownKind() {
        val a = activity()
        val d = AppState.freeCharInfos[0]
        fun withKinds(cardA: String, cardB: String) = CharInfo(d.char, d.pinYin, d.word, d.english, d.pinYinLetters, cardA, cardB,
                d.textBgColor, d.pinYinRect, d.charRect, d.englishRect, d.ancientCharRect, d.wordImageRect, d.wordRect,
                d.interpretationRect, d.sutraImages)
        // Each call puts "海" in a different card-kind slot and "天" in the other. CardAView must
        // fail with this exact message, and CardBView may fail with any Exception.
        val error = assertThrows(Exception::class.java) { CardAView(a).setData(0, withKinds("海", "天"), CardABViewPager(a)) }
        assertEquals("invalid cardABgKind", error.message)
        assertThrows(Exception::class.java) { CardBView(a).setData(withKinds("天", "海")) }
    }

    @Test
    fun circleViewPagerMapsThePaddedPagesAndWrapsAroundWhenIdleAtAnEnd() {
        val adapter = object : CircleViewPager.Adapter() {
            override fun getCountRaw() = 3
            override fun instantiateItemRaw(container: ViewGroup, position: Int) = position
            override fun isViewFromObject(view: View, `object`: Any) = false
        }
        val pager = object : CircleViewPager(activity()) {}
        assertEquals(5, adapter.count)
        // The three raw pages are padded to five. Padded 0 copies raw 2, padded 1 to 3 are raw 0
        // to 2, and padded 4 copies raw 0.
        assertEquals(listOf(2, 0, 1, 2, 0), (0..4).map { adapter.instantiateItem(pager, it) })
        pager.adapter = adapter
        // The pager's only page-change listener is read by reflection from ViewPager's private
        // list, so the idle callback can be fired without a real scroll. single() fails if there
        // is not exactly one listener.
        @Suppress("UNCHECKED_CAST")
        val listener = (ViewPager::class.java.getDeclaredField("mOnPageChangeListeners")
                .apply { isAccessible = true }.get(pager) as List<ViewPager.OnPageChangeListener>).single()
        pager.currentItem = 4
        // Going idle on the copy of raw 0 at padded 4 jumps to padded 1. Going idle on padded 0
        // likewise jumps to padded 3.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        assertEquals(3, pager.currentItem)
        pager.currentItem = 2
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        assertEquals(2, pager.currentItem)
    }
}
