/*
 * Pages through the current character list with one CardBView per page. instantiateItem takes a
 * view from a Pool, fills it and attaches it. destroyItem detaches that view and hands it back to
 * the pool.
 */
package com.drasadex.wht2

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

class CardBViewPager(val c: CardBActivity, index: Int) : ViewPager(c) {
  private val infos = AppState.currentCharInfos()

  init {
    adapter = object : PagerAdapter() {
      val pool = Pool({ CardBView(c) })

      override fun isViewFromObject(view: View, `object`: Any) = view == `object`

      override fun getCount() = infos.size

      override fun instantiateItem(container: ViewGroup, position: Int) = pool.alloc()
          .apply {
            setData(infos[position])
            container.addView(this)
          }

      override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView((`object` as CardBView))
        pool.free(`object`)
      }
    }

    // Passing false jumps straight to the requested page without a scroll animation.
    setCurrentItem(index, false)
  }
}
