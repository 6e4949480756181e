/*
 * Robolectric tests of the WeChat paths. Sharing a character card through Dialogs.tryShare fetches
 * its picture from the local AppServer, and a delegating IWXAPI records each send. The two entry
 * activities complete a waiting request with the errCode carried in their intent, then finish.
 */
package com.drasadex.wht2

import android.content.Intent
import android.view.View
import com.drasadex.wht2.wxapi.WXEntryActivity
import com.drasadex.wht2.wxapi.WXPayEntryActivity
import com.google.android.flexbox.FlexboxLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    @Test
    fun tryShareSendsTheServersPictureOfTheCharacterToEachTargetOrSaysTheNetworkFailed() {
        // Reading TestSupport.server starts the shared server once and points wht2.baseUrl at it
        // before the activity makes any call.
        TestSupport.server
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val standIn = Wx.api
        val sent = Collections.synchronizedList(ArrayList<SendMessageToWX.Req>())
        // The test's own WeChat, which records what is sent.
        Wx.api = object : IWXAPI by standIn {
            override fun sendReq(req: BaseReq) = sent.add(req as SendMessageToWX.Req)
        }
        try {
            for (target in 0..1) {
                Dialogs.tryShare(activity, "天")
                val dialog = ShadowDialog.getLatestDialog()
                // The share targets are the clickable FlexboxLayouts in drawing order, so index 0
                // and 1 pick the first and second.
                val targets = TestSupport.all(dialog.window!!.decorView, FlexboxLayout::class.java).filter { it.hasOnClickListeners() }
                targets[target].performClick()
                // waitUntil keeps idling the main looper so that off-thread work can finish and
                // dismiss the dialog before the next round.
                TestSupport.waitUntil { !dialog.isShowing }
            }
            // The first target sends with scene 1 and the second with scene 0.
            assertEquals(listOf(1, 0), sent.map { it.scene })
            assertTrue(sent.all { it.message!!.mediaObject!!.bitmap.width == 176 && it.message!!.description == "万花筒识字-字卡-天" })

            // With no listener on the new port, the fetch fails. The test then expects the
            // network-failure toast and no new send.
            System.setProperty("wht2.baseUrl", "http://127.0.0.1:${TestSupport.closedPort()}")
            Dialogs.tryShare(activity, "天")
            TestSupport.all(ShadowDialog.getLatestDialog().window!!.decorView, FlexboxLayout::class.java)
                    .first { it.hasOnClickListeners() }.performClick()
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "网络连接失败，请检查网络！" }
            assertEquals(2, sent.size)
        } finally {
            Wx.api = standIn
            // Reading server again points wht2.baseUrl back at the live server, so later tests do
            // not inherit the closed port.
            TestSupport.server
        }
    }

    @Test
    fun entryActivitiesHandTheResponseToTheWaitingRequestAndClose() {
        val payResult = WXPayEntryActivity.request(PayReq())
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)).setup().get()
        // getCompleted throws unless the deferred has completed, so the response must reach the
        // waiting request during setup().
        assertEquals(-2, payResult.getCompleted().errCode)
        assertTrue(pay.isFinishing)

        val result = WXEntryActivity.request(BaseReq())
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup().get()
        assertEquals(0, result.getCompleted().errCode)
        assertTrue(entry.isFinishing)
    }
}
