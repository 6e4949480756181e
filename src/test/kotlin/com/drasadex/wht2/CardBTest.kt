/*
 * Drives the card-B screen through Robolectric: its texts, backgrounds and margins per character,
 * audio on each button, sharing to the chooser, and the bottom pager's saved pages. That includes
 * cards that the outer pager reuses. Each test starts unpaid with media info provided. The setup
 * maps an asset's file descriptor to a string built from its offset, so the player's source and
 * the expected asset compare as plain values.
 */
package com.drasadex.wht2

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CardBTest {
    @Before
    fun unpaid() {
        // Tests that need the paid characters set charged to true before opening the screen.
        AppState.charged.set(false)
        TestSupport.provideMediaInfo()
        // An asset's sound is told by its offset in the app's package.
        DataSource.setFileDescriptorTransform { _, offset -> "offset $offset" }
    }

    /**
     * startIndex picks the list position the card pager opens on.
     */
    private fun open(index: Int): CardBActivity =
            Robolectric.buildActivity(CardBActivity::class.java, Intent().putExtra("startIndex", index)).setup().get()

    /** The card showing char, and its buttons: home, share, pinyin, char, English, ancient, word picture, word. */
    private fun card(activity: CardBActivity, char: String): Pair<CardBView, List<Button>> {
        // single() fails if no card, or more than one card, shows the character on its fourth
        // button.
        val card = TestSupport.all<CardBView>(activity).single { view -> TestSupport.all(view, Button::class.java)[3].text == char }
        return card to TestSupport.all(card, Button::class.java)
    }

    private fun assertPlays(activity: CardBActivity, asset: String) {
        // 100 ms lets the posted playback work run before the player is inspected.
        TestSupport.runFor(100)
        val afd = activity.assets.openFd(asset)
        // Both sides go through DataSource.toDataSource with the same offset transform, so equal
        // means the player loaded this exact asset.
        assertEquals(DataSource.toDataSource(afd.fileDescriptor, afd.startOffset, afd.length), shadowOf(Audios.audioPlayer).dataSource)
        // Either state passes, because a short clip may already have finished within the 100 ms.
        assertTrue(shadowOf(Audios.audioPlayer).state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED))
    }

    @Test
    fun cardShowsTheCharactersTextsPicturesAndBackgroundOfItsKind() {
        // Paid, so that 文, 山 and 鸟 are loaded; the free list holds only the first three
        // characters.
        AppState.charged.set(true)
        val activity = open(3)
        val (card, buttons) = card(activity, "文")
        // createdFromResId shows which mipmap the background drawable was built from.
        assertEquals(R.mipmap.cardb_bg_di, shadowOf(card.background).createdFromResId)
        assertEquals(listOf("wén", "文", "writing; written language"), buttons.subList(2, 5).map { it.text.toString() })
        // The English text size differs per character: 44 units for 文 and 75 for 山, each converted
        // through uhf.
        assertEquals(activity.uhf(44), buttons[4].textSize)
        assertEquals(View.GONE, buttons[5].visibility)
        assertEquals("文字", buttons[7].text.toString())
        val word = buttons[7].layoutParams as FrameLayout.LayoutParams
        // The word button sits 12 units left of and above 600,800 in the card frame, with both
        // margins converted through uw.
        assertEquals(listOf(activity.uw(600 - 12), activity.uw(800 - 12)), listOf(word.leftMargin, word.topMargin))
        assertNotNull(TestSupport.all(card, ImageView::class.java).first().drawable)

        // 山 shows its ancient form (button 5), while 文 hides it.
        val (mountain, mountainButtons) = card(activity, "山")
        assertEquals(activity.uhf(75), mountainButtons[4].textSize)
        assertEquals(View.VISIBLE, mountainButtons[5].visibility)
        assertEquals(R.mipmap.cardb_bg_di, shadowOf(mountain.background).createdFromResId)
        // 鸟 gets the tian background, so the background follows the character's kind.
        assertEquals(R.mipmap.cardb_bg_tian, shadowOf(card(activity, "鸟").first.background).createdFromResId)
    }

    @Test
    fun pinyinCharacterAndAncientFormPlayTheCharacterAndTheWordPicturePlaysTheWord() {
        val activity = open(0)
        val buttons = card(activity, "天").second
        buttons[2].performClick()
        assertPlays(activity, "content/天.char.mp3")
        buttons[6].performClick()
        assertPlays(activity, "content/天.word.mp3")
        buttons[3].performClick()
        assertPlays(activity, "content/天.char.mp3")
        // Playing the word first makes the last check prove that the ancient form button loads the
        // character sound again, rather than leaving the previous source in place.
        buttons[6].performClick()
        buttons[5].performClick()
        assertPlays(activity, "content/天.char.mp3")
    }

    @Test
    fun homeButtonClosesTheScreen() {
        val activity = open(0)
        card(activity, "天").second[0].performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareButtonAndPictureHandAPngToTheShareChooser() {
        val activity = open(1)
        val (card, buttons) = card(activity, "地")
        // The share button sends the "word" bitmap and the card's first picture sends the "card"
        // bitmap.
        for ((view, kind) in listOf(buttons[1] to "word", TestSupport.all(card, ImageView::class.java).first() to "card")) {
            view.performClick()
            var chooser: Intent? = null
            // nextStartedActivity hands back each started intent only once, so the loop polls
            // until the chooser appears.
            TestSupport.waitUntil { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/png", send.type)
            // The Uri's last segment is the file name that Share.shareImage wrote under
            // cacheDir/share.
            assertEquals("地.$kind.png", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
            // A non-empty file proves the PNG was really written, not just named.
            assertTrue(File(activity.cacheDir, "share/地.$kind.png").length() > 0)
        }
    }

    @Test
    fun bottomPagerShowsTheSutraPicturesAndSavesTheHighestPageReached() {
        // Resets the first free character's saved pages so that earlier tests don't affect the
        // values read below.
        val info = AppState.freeCharInfos[0]
        info.lastViewPagerPage = 0
        info.allViewPagerTopPage = 0
        val activity = open(0)
        val card = card(activity, "天").first
        val pager = TestSupport.all(card, ViewPager::class.java).single()
        // The bottom pager must be laid out with some height and fit inside its card.
        assertTrue(pager.height > 0 && pager.bottom <= card.height)
        assertEquals(info.sutraImages.size, pager.adapter!!.count)
        val prefs = activity.getSharedPreferences("CharInfo", Context.MODE_PRIVATE)
        // Reaching page 2 raises the top page, which is written at once under
        // "<char>.allViewPagerTopPage".
        pager.currentItem = 2
        assertEquals(2, prefs.getInt("天.allViewPagerTopPage", -1))
        // Going back lowers lastViewPagerPage, but the top page keeps its maximum of 2.
        pager.currentItem = 1
        assertEquals(1, info.lastViewPagerPage)
        assertEquals(2, info.allViewPagerTopPage)
    }

    @Test
    fun reusedCardsTurnAndSaveOnlyTheirNewCharactersPages() {
        AppState.charged.set(true)
        val infos = AppState.chargedCharInfos
        infos.forEach { it.lastViewPagerPage = 0; it.allViewPagerTopPage = 0 }
        val activity = open(0)
        // The outer pager that holds one CardBView per character.
        val cards = TestSupport.all<CardBViewPager>(activity).single()
        // Jumping without smooth scroll and then running 100 ms lets the pager release far-off
        // cards and hand them to new pages.
        for (page in 1..5) {
            cards.setCurrentItem(page, false)
            TestSupport.runFor(100)
        }
        // Pages 4 and 5 show cards that earlier pages freed.
        TestSupport.all<CardBView>(activity).forEach { TestSupport.all(it, ViewPager::class.java).single().currentItem = 1 }
        // Only the fifth and sixth characters record page 1. A reused card that still wrote to its
        // former character would show 1 at an earlier position instead.
        assertEquals(listOf(0, 0, 0, 0, 1, 1), infos.map { it.lastViewPagerPage })
        assertEquals(listOf(0, 0, 0, 0, 1, 1), infos.map { it.allViewPagerTopPage })
    }
}
