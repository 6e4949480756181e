/*
 * Builds the character list screen and provides shared helpers that size views from design
 * rectangles and put purchases behind login. The activity stacks a TvPagerView above a scroll view
 * holding CharListView. The helpers convert rectangle units to pixels through uw/uh. tryBuy
 * suspends through login, then through the purchase dialog.
 */
package com.drasadex.wht2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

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
        // Shrink 0 keeps the pager at full size, while the scroll view below grows or shrinks to
        // fill the remaining height.
        flexShrink = 0f
      }
    })

    lt.addView(ScrollView(this).apply {
      flexLayout {
        width = uw(924)
        alignSelf = AlignSelf.CENTER
        flexGrow = 1f
        flexShrink = 1f
      }

      addView(CharListView(this@CharListActivity))
    })

    setContentView(lt)
  }
}

/**
 * With heightConstraint true, all four values scale with uh; with false, they scale with uw. Using
 * one axis keeps the rectangle's proportions.
 */
fun applyLayoutRect (view:View, rect: Rect, heightConstraint:Boolean = true) {
    val activity = view.context as MyActivity
    if (heightConstraint) {
        view.frameLayout {
            width = activity.uh(rect.width)
            height = activity.uh(rect.height)
            topMargin = activity.uh(rect.top)
            leftMargin = activity.uh(rect.left)
        }
    } else {
        view.frameLayout {
            width = activity.uw(rect.width)
            height = activity.uw(rect.height)
            topMargin = activity.uw(rect.top)
            leftMargin = activity.uw(rect.left)
        }
    }
}

/**
 * Widens the box by a sixth of fontSize on the left and top, and by a third in width. Height is
 * twice fontSize. For example, fontSize 60 gives left-10, top-10, width+20 and height 120 before
 * uw scaling.
 */
fun applyTextLayoutRect (view:TextView, rect: Rect, fontSize:Int) {
    val activity = view.context as MyActivity
    view.frameLayout {
        leftMargin =  activity.uw(rect.left-fontSize/6)
        topMargin = activity.uw(rect.top - fontSize/6)
        width = activity.uw(rect.width + fontSize/3)
        height = activity.uw(fontSize*2)
    }
}

/**
 * Returns without showing anything when the user is already logged in and charged.
 */
suspend fun tryBuy(c:MyActivity) {
    if (AppState.userId < 0){
        //not login
        c.startActivityForResult(Intent(c,LoginActivity2::class.java)).await()
    }
    // a fresh login may have succeeded, so the purchase check runs afterwards
    if (AppState.userId >= 0 && !AppState.charged.get()){
        PayDialog.tryPurchase(c).await()
    }

}
