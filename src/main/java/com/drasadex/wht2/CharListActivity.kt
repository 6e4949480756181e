package com.drasadex.wht2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ScrollView

import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout

class CharListActivity : MyActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val lt = FlexboxLayout(this).apply {
      flexLayout {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        flexDirection = FlexDirection.COLUMN
        setBackgroundResource(R.mipmap.charlist_background)
      }
    }

    lt.addView(TvPagerView(this).apply {
      flexLayout {
        // Zero shrink keeps the pager at full height, so the list below absorbs any shortfall.
        flexShrink = 0f
      }
    })

    lt.addView(ScrollView(this).apply {
      flexLayout {
        width = uw(924)
        alignSelf = AlignSelf.CENTER
        // Growing and shrinking make the list fill exactly the remaining height, so it scrolls
        // within it.
        flexGrow = 1f
        flexShrink = 1f
      }

      addView(CharListView(this@CharListActivity))
    })

    setContentView(lt)
  }
}
