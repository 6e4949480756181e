/*
 * Shows one character as a large clickable glyph on a card whose background is chosen from the
 * character's category label. The button's size, margins, padding and text size are scaled through
 * uw/uh. setData must run before the card is shown, because it supplies the text, the click target
 * and the background.
 */
package com.drasadex.wht2

import android.graphics.Color
import android.util.TypedValue
import android.widget.Button

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout

class CardAView(val c: MyActivity) : FlexboxLayout(c) {
  private val charTextView = Button(c).apply {
    flexLayout {
      width = c.uw(884)
      height = c.uh(903)
      topMargin = c.uh(100)
      leftMargin = c.uw(50)
      setPadding(0, 0, c.uw(70), c.uh(115))
      typeface = Fonts.fangZhengKaiTi
      setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(500))
      setTextColor(Color.BLACK)
    }

    setBackgroundResource(R.mipmap.carda_char_bg)
  }

  init {
    flexLayout {
      flexDirection = FlexDirection.COLUMN
      alignItems = AlignItems.CENTER
    }

    addView(charTextView)
  }

  /**
   * A click moves the parent pager to page index * 2 + 1 with animation. For example, index 3 goes
   * to page 7.
   */
  fun setData(index: Int, d: CharInfo, parent: CardABViewPager) {
    charTextView.text = d.char
    charTextView.setOnClickListener {
      parent.setCurrentItem(index * 2 + 1, true)
    }

    // Only the six listed labels are accepted. Any other label throws, so every record must carry
    // one of them.
    val r = when (d.cardABgKind) {
      "天" -> R.mipmap.carda_bg_tian
      "地" -> R.mipmap.carda_bg_di
      "人文" -> R.mipmap.carda_bg_renwen
      "动物" -> R.mipmap.carda_bg_dongwu
      "人" -> R.mipmap.carda_bg_ren
      "植物" -> R.mipmap.carda_bg_zhiwu
      else -> throw Exception("invalid cardABgKind")
    }

    setBackgroundResource(r)
  }
}
