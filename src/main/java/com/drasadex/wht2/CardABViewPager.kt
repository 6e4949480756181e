/*
 * Pager that shows two pages per character: even positions hold a CardAView and odd positions a
 * CardBView for the same entry. The "isFree" intent extra chooses the character list, and
 * "startIndex" chooses the character whose A page opens first. Views come from two pools.
 * instantiateItem takes a view from its pool and adds it, and destroyItem returns it, so swiping
 * reuses card views.
 */
package com.drasadex.wht2

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

class CardABViewPager(val c: MyActivity): ViewPager(c) {
    private val poolA = Pool { CardAView(c) }
    private val poolB = Pool { CardBView(c) }
                    private var infos = AppState.currentCharInfos()
        init {
            val pageNum = c.intent.getIntExtra("startIndex", 0)
            // This replaces the initial currentCharInfos value: isFree true gives the free list,
            // and anything else gives the charged list whatever the charged flag is.
            infos = when {
                c.intent.getBooleanExtra("isFree", false) -> AppState.freeCharInfos
                else -> AppState.chargedCharInfos
            }
            adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
                override fun getCount(): Int {
                    // Two pages per character, e.g. 10 characters give 20 pages.
                    return infos.size*2
                }
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    // Position 4 gives an A view for infos[2], and position 5 gives a B view for
                    // the same character.
                    val isA = position % 2 == 0
                    val pos = position / 2
                    val v = when (isA) {
                        true -> {
                            val v = poolA.alloc()
                            // The A view also receives its index and this pager.
                            v.setData(pos, infos[pos], this@CardABViewPager)
                            v
                        }
                        else -> poolB.alloc().apply {
                            setData(infos[pos])
                        }
                    }
                    container.addView(v)
                    return v
                }

                // A view matching neither pool type is only removed, not pooled.
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    val view = (`object` as View)
                    if (view is CardAView) {
                        poolA.free(view)
                    } else if (view is CardBView) {
                        poolB.free(view)
                    }
                    container.removeView(view)
                }
            }
            // Doubling targets the A page, so startIndex 3 opens position 6; false skips the
            // scroll animation.
            this.setCurrentItem(pageNum * 2, false)
        }

}
