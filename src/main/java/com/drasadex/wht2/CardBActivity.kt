/*
 * Full-screen activity that hosts a CardBViewPager. It opens at the "startIndex" intent extra,
 * which is 0 when the extra is absent.
 */
package com.drasadex.wht2

import android.os.Bundle
import android.view.ViewGroup

class CardBActivity: MyActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val startIndex = intent.getIntExtra("startIndex", 0)

    setContentView(CardBViewPager(this, startIndex),
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }
}
