package com.drasadex.wht2

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun aboutScreenStartedByItsIntentShowsItsTexts() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AboutActivity::class.java)
        // setup() runs create, start and resume, so the layout exists before the texts are read.
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        // The list compares both the texts and their order as TestSupport.all returns them.
        assertEquals(listOf("万花笺识字", "版本号：1.0.0", "© 2018 示例工作室"), TestSupport.all<TextView>(about).map { it.text.toString() })
    }
}
