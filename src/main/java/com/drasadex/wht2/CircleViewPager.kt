/*
 * A ViewPager that loops. Its Adapter reports two more pages than getCountRaw and maps each padded
 * position to a real one, so position 0 shows the last real page and the final position shows the
 * first. Subclasses supply getCountRaw and instantiateItemRaw.
 */
package com.drasadex.wht2

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup

abstract class CircleViewPager(context: Context): ViewPager(context) {
    abstract class Adapter : PagerAdapter(){
        abstract fun getCountRaw(): Int
        final override fun getCount(): Int {
            return getCountRaw()+2
        }
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With 3 real pages, positions 0..4 map to 2, 0, 1, 2, 0.
            val realPosition = getCountRaw().let { (position + it - 1) % it }
            return instantiateItemRaw(container, realPosition)
        }
        abstract fun instantiateItemRaw(container: ViewGroup, position: Int): Any
    }
    init{
        //Adapter 在两端各多出一页，滚动停在多出的页上时跳到对应的真实页，实现循环显示
        addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageSelected(position: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // With 3 real pages the count is 5. Settling on 4 jumps to 1, and settling on 0 jumps
            // to 3, with no animation. An adapter must be set before scrolling starts.
            override fun onPageScrollStateChanged(state: Int) {
                if(state== ViewPager.SCROLL_STATE_IDLE){
                    if(currentItem== adapter!!.count-1)
                        setCurrentItem(1, false)
                    else if(currentItem==0)
                        setCurrentItem(adapter!!.count-2, false)
                }
            }
        })
    }
}
