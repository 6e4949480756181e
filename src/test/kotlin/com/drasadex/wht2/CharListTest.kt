/*
 * Drives the character list, reached through the start screen's single button. It checks the free
 * and paid rows, how paying restyles them live and swaps the carousel's adapter, the carousel's
 * timer and touch pause, and what a tap opens: card A for a free character, the login screen for a
 * paid one while unpaid. It also checks that card B pages through the current list.
 */
package com.drasadex.wht2

import android.graphics.Color
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CharListTest {
    @Before
    fun unpaidAndLoggedOut() {
        // Tests that need the paid list set AppState.charged after this.
        TestSupport.logOut()
    }

    private fun openList(): CharListActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // single() also asserts that the start screen has exactly one button.
        TestSupport.all<Button>(start).single().performClick()
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(CharListActivity::class.java.name, intent.component!!.className)
        // The list is built from the very intent the start button fired, so any extras it carries
        // reach the list.
        return Robolectric.buildActivity(CharListActivity::class.java, intent).setup().get()
    }

    private fun background(view: android.view.View) = shadowOf(view.background).createdFromResId

    @Test
    fun startButtonOpensTheListOfFreeCharactersThenOneRowPerCategoryGreyUntilPaid() {
        val list = openList()
        val items = TestSupport.all<CharListView.ItemView>(list)
        // Nine items in list order: the three free characters first, then the paid ones.
        assertEquals("天地人日月山文鸟木", items.joinToString("") { it.text })
        // Item texts are single characters, so TextViews with longer texts are the category
        // captions.
        val captions = TestSupport.all<TextView>(list).filter { it.text.length > 1 }
        assertEquals(listOf("识字一", "课文一", "语文园地一"), captions.map { it.text.toString() })
        // Free items are green even while unpaid; items after the third are grey.
        assertEquals(R.mipmap.charlist_circle_green, background(items[0]))
        items.drop(3).forEach {
            assertEquals(R.mipmap.charlist_circle_gray, background(it))
            assertEquals(Color.parseColor("#babbbd"), it.currentTextColor)
        }
        captions.forEach { assertEquals(R.mipmap.charlist_category_bg_gray, background(it)) }
        val tv = TestSupport.all<TvPagerView>(list).single()
        // Kept so that the test can later check the carousel got a new adapter.
        val freeAdapter = tv.adapter

        // Only the flag changes, without reopening, so the restyling below proves the list reacts
        // to charged.
        AppState.charged.set(true)
        items.forEach {
            assertEquals(R.mipmap.charlist_circle_green, background(it))
            assertEquals(Color.WHITE, it.currentTextColor)
        }
        assertEquals(listOf(R.mipmap.charlist_category_bg_shizi, R.mipmap.charlist_category_bg_kewen, R.mipmap.charlist_category_bg_yuandi),
                captions.map { background(it) })
        // The first two captions use white text and the third uses black.
        assertEquals(listOf(Color.WHITE, Color.WHITE, Color.BLACK), captions.map { it.currentTextColor })
        assertNotSame(freeAdapter, tv.adapter)
        // The new adapter holds the paid infos.
        assertEquals(AppState.chargedCharInfos, (tv.adapter as TvPagerView.Adapter).infos)
    }

    @Test
    fun tvCarouselTurnsEveryThreeSecondsPausesWhileTouchedAndOpensCardBAtItsCharacter() {
        AppState.charged.set(true)
        val list = openList()
        val tv = TestSupport.all<TvPagerView>(list).single()
        assertEquals(0, tv.currentItem)
        // 3100 ms covers one 3-second turn with a margin.
        TestSupport.runFor(3100)
        assertEquals(1, tv.currentItem)
        // Pages 0 and 1 were added first: child 1 shows page 1.
        tv.getChildAt(1).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(CardBActivity::class.java.name, intent.component!!.className)
        // startIndex equals the page that the tapped child shows.
        assertEquals(1, intent.getIntExtra("startIndex", -1))

        val now = SystemClock.uptimeMillis()
        // While the finger is down, 6100 ms (two turns' worth) pass with no page change.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        TestSupport.runFor(6100)
        assertEquals(1, tv.currentItem)
        // Lifting snaps the pager to the page its scroll shows, then the timer runs again.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Read after the snap, because lifting may already have moved the page.
        val lifted = tv.currentItem
        TestSupport.runFor(3100)
        assertEquals(lifted + 1, tv.currentItem)
    }

    @Test
    fun freeCharacterOpensItsCardAAndATapTurnsToItsCardB() {
        val list = openList()
        TestSupport.all<CharListView.ItemView>(list).first { it.text == "地" }.performClick()
        val intent = shadowOf(list).nextStartedActivity
        val cards = Robolectric.buildActivity(CardABActivity::class.java, intent).setup().get()
        val pager = TestSupport.all<CardABViewPager>(cards).single()
        // 地 is the second character, and its card A opens on page 2 and the tap moves to page 3,
        // which fits two pages per character: card A, then card B.
        assertEquals(2, pager.currentItem)
        val cardA = TestSupport.all<CardAView>(cards).single { TestSupport.all(it, Button::class.java).single().text == "地" }
        // Card A's background follows the character's kind, as card B's does.
        assertEquals(R.mipmap.carda_bg_di, background(cardA))
        TestSupport.all(cardA, Button::class.java).single().performClick()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun paidCharacterWhileUnpaidAndLoggedOutOpensTheLoginScreen() {
        val list = openList()
        TestSupport.all<CharListView.ItemView>(list).first { it.text == "日" }.performClick()
        // 100 ms lets the click's asynchronous work reach the login start.
        TestSupport.runFor(100)
        // 日 is the fourth item, past the three free ones, so an unpaid, logged-out user is sent to
        // log in.
        assertEquals(LoginActivity2::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun cardBActivitySwipesThroughTheCurrentList() {
        // No startIndex extra is given, and the app is unpaid, so the adapter covers the free
        // list.
        val cards = Robolectric.buildActivity(CardBActivity::class.java).setup().get()
        val pager = TestSupport.all<ViewPager>(cards).first()
        assertEquals(AppState.freeCharInfos.size, pager.adapter!!.count)
        // Page 2 shows 人, the third free character; the 100 ms lets the pager build that page.
        pager.currentItem = 2
        TestSupport.runFor(100)
        assert(TestSupport.all<Button>(cards).any { it.text == "人" })
    }
}
