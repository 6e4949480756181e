/*
 * Builds a character card screen with a banner row, a framed content area and a page of sutra
 * images. Child views are created once in init, and each registers a closure in onSetData that
 * fills it from a CharInfo. Those closures set positions from the CharInfo rectangles, set texts,
 * images and click listeners. Clicks play audio through Audios, or render a bitmap through Share
 * on a coroutine and hand the share back to the UI thread. The pager writes the viewed page back
 * into the CharInfo and saves it when a new highest page is reached.
 */
package com.drasadex.wht2

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.launch

class CardBView(val c: MyActivity) : FlexboxLayout(c) {

    /**
     * Binding closures, in the order the views registered them. setData runs all of them, so the
     * same view tree can be refilled for another character without rebuilding it.
     */
    private val onSetData = arrayListOf<(CharInfo)->Unit>()

    init {
        flexLayout { setFlexDirection(FlexDirection.COLUMN); alignItems = AlignItems.CENTER }

        // cardBBgKind must be one of the two handled values; anything else throws while binding.
        onSetData.add{
            when(it.cardBBgKind) {
                "地" -> this.setBackgroundResource(R.mipmap.cardb_bg_di)
                "天" -> this.setBackgroundResource(R.mipmap.cardb_bg_tian)
                else -> throw Exception("unreachable")
            }
        }
        val bannerLayout = FlexboxLayout(c).apply {
            flexLayout {  }
            addView(HomeButton(c))
            addView(View(c).apply {
                setBackgroundResource(R.mipmap.common_banner)
                flexLayout {width = c.uw(308); height = c.uw(141) }
            })
            addView(Button(c).apply {
                setBackgroundResource(R.mipmap.cardb_share_button)
                flexLayout {width = c.uw(145); height = c.uw(147) }
                // The listener is set inside the binding closure so that it captures the current
                // CharInfo; each setData replaces it.
                onSetData.add {
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        // Loading the bitmap runs off the main thread, and shareImage is posted
                        // back to the UI thread with runOnUiThread.
                        GlobalScope.launch {
                            val bm = Share.loadBitmap(c, it.char, "word")
                            c.runOnUiThread { Share.shareImage(c, bm, "${it.char}.word.png") }
                        }
                    }
                }
            })
        }
        addView(bannerLayout)

        val frameLayout = FrameLayout(c).apply {
            setBackgroundResource(R.mipmap.cardb_content_frame)
            // flexShrink 0 keeps the frame at full size in the column; the spacer added below
            // takes up any leftover height instead.
            flexLayout {flexShrink = 0f; width = c.uh(1080); height = c.uh(1137);  topMargin = c.uh(60) }
            addView(Button(c).apply {
                typeface = Fonts.fangZhengYaoTi
                setTextColor(Colors.pinYinText)
                // A negative top padding of a fifth of the 75 text size lifts the pinyin glyphs
                // inside the button.
                setPadding(0, -c.uh(75*0.2f).toInt(), 0, 0)
                setBackgroundColor(Color.TRANSPARENT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uhf(75))
                onSetData.add {
                    val t = it.pinYinRect
                    text = it.pinYin
                    frameLayout {
                        // The box is padded around pinyinRect: for left 100, top 50, width 200 and
                        // height 40, the margins are 62.5 and -12.5, and the size is 275 by 165,
                        // all before c.uh scaling.
                        leftMargin = c.uh(t.left - 75*0.5f); topMargin = c.uh(t.top + t.height*0.5f - 75*1.1f)
                        width = c.uh(t.width + 75); height = c.uh(75*2.2f)
                    }
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        Audios.startPlay(c, "content/${it.char}.char.mp3")
                    }
                }
            })
            addView(Button(c).apply {
                setBackgroundColor(Color.TRANSPARENT)
                typeface = Fonts.fangZhengKaiTi
                setPadding(0, c.uh(222*0.1f), 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uhf(222))
                onSetData.add {
                    text = it.char
                    val t = it.charRect
                    frameLayout {
                        // This is a 266.4 square centred on charRect: 133.2 is half of 266.4, and
                        // the top uses 0.61 (135.42), so the glyph sits slightly higher.
                        width = c.uh(222*1.2f); height = c.uh(222*1.2f)
                        topMargin = c.uh(t.top + t.height *0.5f - 222*0.61f)
                        leftMargin = c.uh(t.left + t.width * 0.5f - 222*0.6f)
                    }
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        Audios.startPlay(c, "content/${it.char}.char.mp3")
                    }
                }
            })
            addView(Button(c).apply {
                typeface = Fonts.sansHans
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(Color.parseColor("#3d3f41"))
                onSetData.add {
                    val t = it.englishRect
                    text = it.english
                    // Longer English gets a smaller font: up to 9 characters use 75, 10 to 16 use
                    // 65, 17 to 20 use 54, and more than 20 use 44.
                    val textSize = when {
                        it.english.length > 20 -> 44
                        it.english.length > 16 -> 54
                        it.english.length > 9 -> 65
                        else -> 75
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uhf(textSize))
                    frameLayout {
                        textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        // With textSize 65, the height is t.height + 52 + 30, leaving room for
                        // descenders and padding.
                        height = c.uh(t.height + textSize*0.8f + 30)
                        leftMargin = c.uh(t.left - textSize*0.15f)
                        topMargin = c.uh(t.top - 6 - textSize*0.4f)
                    }
                }
            })
            addView(Button(c).apply {
                onSetData.add {
                    // Visibility is set in both branches because a view bound earlier may have
                    // been hidden. GONE also removes it from layout.
                    if (it.ancientCharRect == null) {
                        setVisibility(View.GONE)
                    } else {
                        setVisibility(View.VISIBLE)
                        applyLayoutRect(this, it.ancientCharRect)
                        background = c.assetDrawable("content/${it.char}.ancient.png")
                    }
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        Audios.startPlay(c, "content/${it.char}.char.mp3")
                    }
                }
            })
            addView(Button(c).apply {
                onSetData.add {
                    applyLayoutRect(this, it.wordImageRect)

                    background = c.assetDrawable("content/${it.char}.word.png")
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        Audios.startPlay(c, "content/${it.char}.word.mp3")
                    }
                }
            })
            addView(Button(c).apply {
                typeface = Fonts.fangZhengJianTi
                val textSize = 72
                setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uhf(textSize))
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setPadding(0, c.uh(textSize*0.1f), 0, 0)
                onSetData.add {
                    text = it.word
                    applyTextLayoutRect(this, it.wordRect, textSize)
                }
            })
            addView(ImageView(c).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                onSetData.add {
                    applyLayoutRect(this, it.interpretationRect)
                    // This bitmap is loaded synchronously while binding. The click loads it again
                    // in the coroutine for sharing.
                    setImageBitmap(Share.loadBitmap(c, it.char, "card"))
                    setOnClickListener { _ ->
                        Animations.fadeInOut(this)
                        GlobalScope.launch {
                            val bm = Share.loadBitmap(c, it.char, "card")
                            c.runOnUiThread { Share.shareImage(c, bm, "${it.char}.card.png") }
                        }
                    }
                }
            })
        }
        addView(frameLayout)

        // A grow-1, zero-height spacer fills the remaining column height and pushes the pager to
        // the bottom.
        addView(View(c).apply { flexLayout { flexGrow = 1f; height = 0 } })

        addView(ViewPager(c).apply {
            onSetData.add {
                // A pooled card drops the listener of the character it showed before.
                clearOnPageChangeListeners()
                adapter = ImagePagerAdapter(c, it.sutraImages)
                // This restores the page last viewed for this character. The listener is added
                // afterwards, so this restore does not trigger onPageSelected.
                currentItem = it.lastViewPagerPage
                addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }
                    override fun onPageSelected(position: Int) {
                        // allViewPagerTopPage only ever increases, and the CharInfo is saved only
                        // when it does. lastViewPagerPage is updated on every selection but is not
                        // saved here.
                        if (position > it.allViewPagerTopPage) {
                            it.allViewPagerTopPage = position
                            it.save(c)
                        }
                        it.lastViewPagerPage = position
                    }
                })
            }
        })
    }

    /**
     * Click listeners exist only after this call, because every one of them is set inside a
     * binding closure.
     */
    fun setData(d: CharInfo) {
        onSetData.forEach {it(d)}
    }
}
