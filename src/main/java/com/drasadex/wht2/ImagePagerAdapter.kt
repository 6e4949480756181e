/*
 * Serves one ImageView per asset path to a pager. instantiateItem builds the view, adds it to the
 * container and returns it as the page key; isViewFromObject compares views against that key, and
 * destroyItem takes the same view out again.
 */
package com.drasadex.wht2

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One ImageView per asset path.
 */
class ImagePagerAdapter(val c: MyActivity, val images: List<String>) : PagerAdapter() {
    override fun getCount() = images.size

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(c).apply {
        setImageDrawable(c.assetDrawable(images[position]))
        container.addView(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
