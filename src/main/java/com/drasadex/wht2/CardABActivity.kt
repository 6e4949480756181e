/*
 * Screen whose whole content is a CardABViewPager driven by this activity's intent.
 */
package com.drasadex.wht2

import android.os.Bundle

class CardABActivity: MyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CardABViewPager(this))
    }
}
