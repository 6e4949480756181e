/*
 * Shows character cards in a pager that moves one page forward on each IntervalTimer tick, and
 * pauses that timer while a finger is down. The Adapter reports Integer.MAX_VALUE pages and maps
 * each position onto its info list by remainder, reusing item views through a Pool. A new Adapter
 * is built whenever AppState.charged emits, and a replaced Scroller slows every page change.
 */
package com.drasadex.wht2

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Scroller
import com.google.android.flexbox.AlignSelf

@SuppressLint("ViewConstructor")
class TvPagerView(val c: MyActivity) : ViewPager(c) {

  /**
   * Moves one page on with animation; the near-endless page count keeps currentItem + 1 in range.
   */
  private val loopTimer = IntervalTimer(3000) {
    setCurrentItem(currentItem + 1, true)
  }

  init {
    setBackgroundResource(R.mipmap.charlist_tv)
    flexLayout {
      alignSelf = AlignSelf.STRETCH
      height = c.uw(803)
      setPadding(c.uw(280), c.uw(292), c.uw(280), c.uw(258))
      setMargins(0, -c.uw(200), 0, 0)
    }
    adapter = Adapter(c)
    // Building a new Adapter re-reads AppState.charged, so the pager switches between the charged
    // and free info lists.
    c.addOnDestroy(AppState.charged.subscribe { adapter = Adapter(c) })

    // replace the pager's scroller via reflection
    // to slow down page scrolling (triple duration)
    val scrollerField = ViewPager::class.java.getDeclaredField("mScroller").also { it.isAccessible = true }
    scrollerField[this] = object : Scroller(c, AccelerateDecelerateInterpolator()) {
      override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // Triples whatever duration ViewPager asks for, so a 200 request becomes 600.
        super.startScroll(startX, startY, dx, dy, duration * 3)
      }
    }
    setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
          // Auto-advance stops while the pager is touched so it does not compete with a drag, and
          // up or cancel restarts it; returning false still leaves the event to ViewPager.
          MotionEvent.ACTION_DOWN -> loopTimer.stop()
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> loopTimer.start()
        }
        return false
      }
    })
    loopTimer.start()
  }

  class ItemView2(val c: MyActivity): View(c) {
    init {
      val width = c.uw(517)
      val height = c.uw(255)
      layoutParams = ViewGroup.LayoutParams(width,height)
    }
    fun setData(d: CharInfo) {
      background = c.assetDrawable("content/${d.char}.tv.png")
      this.setOnClickListener {
        Intent(c, CardBActivity::class.java).also {
          // The card screen opens at d's index in the current list.
          it.putExtra("startIndex", AppState.currentCharInfos().indexOf(d))
          c.startActivity(it)
        }
      }
    }
  }

  class Adapter(c: MyActivity): PagerAdapter(){
    val infos = if (AppState.charged.get()) AppState.chargedCharInfos else AppState.freeCharInfos
    val pool = Pool { ItemView2(c)  }
    override fun isViewFromObject(view: View, obj: Any) = view == obj
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      obj as ItemView2
      container.removeView(obj)
      // The view goes back to the pool for the next instantiateItem call to reuse.
      pool.free(obj)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val view = pool.alloc()
      // Position 7 with 5 infos shows infos[2]; an empty list would make the remainder throw.
      view.setData(infos[position % infos.size])
      container.addView(view)
      return view
    }
    // practically endless paging; positions wrap around infos
    override fun getCount(): Int {
      return Integer.MAX_VALUE
    }
  }
}
