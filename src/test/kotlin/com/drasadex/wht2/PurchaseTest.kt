/*
 * Checks buying from the start screen: a logged-out tryBuy goes through login before the pay
 * dialog, WeChat asks for the app to be installed, and AliPay's result decides the deferred
 * outcome. It also checks that cancelling gives false, that a paid result is saved and reported to
 * the server, and that start-up sync takes the server's paid flag for the saved user.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Context
import android.view.View
import com.alipay.sdk.app.PayTask
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private lateinit var activity: MyActivity

    @Before
    fun unpaid() {
        // Referencing TestSupport.server first makes sure it is set up before the activity starts.
        TestSupport.server
        TestSupport.logOut()
        // The start screen serves as the MyActivity that hosts the dialogs.
        activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    }

    /** The pay dialog's WeChat and AliPay buttons. */
    private fun payButtons(dialog: PayDialog): List<View> =
            TestSupport.all(dialog.window!!.decorView, FlexboxLayout::class.java).filter { it.hasOnClickListeners() }

    private fun openPayDialog(): Pair<PayDialog, CompletableDeferred<Boolean>> {
        // Logging in first lets tryPurchase show the pay dialog directly.
        AppState.userId = TestSupport.logIn("13900139000")
        // The deferred is completed later, by the dialog's outcome.
        val result = PayDialog.tryPurchase(activity)
        return ShadowDialog.getLatestDialog() as PayDialog to result
    }

    @Test
    fun tryBuyLoggedOutOpensTheLoginScreenThenThePayDialogOnceLoggedIn() {
        // tryBuy runs in a UI coroutine because it suspends while waiting for the login result.
        launch(UI) { tryBuy(activity) }
        TestSupport.runFor(100)
        val loginIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LoginActivity2::class.java.name, loginIntent.component!!.className)
        AppState.userId = TestSupport.logIn("13900139001")
        // Logging in and then returning RESULT_OK resumes tryBuy, which then shows the pay dialog.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null)
        TestSupport.runFor(100)
        assertTrue(ShadowDialog.getLatestDialog() is PayDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun weChatPayAsksToInstallWeChat() {
        val (dialog, result) = openPayDialog()
        payButtons(dialog)[0].performClick()
        TestSupport.runFor(100)
        assertEquals("请先安装微信App", ShadowToast.getTextOfLatestToast())
        // The first button is WeChat; without the app it only shows a toast and leaves the
        // purchase pending.
        assertFalse(result.isCompleted)
    }

    @Test
    fun aliPayGetsAnOrderThatIsNotPaidAndCancellingGivesFalse() {
        val (dialog, result) = openPayDialog()
        // With no PayTask.nextResult set, the AliPay order comes back unpaid: the deferred
        // completes false, the dialog closes and charged stays false.
        payButtons(dialog)[1].performClick()
        TestSupport.waitUntil { result.isCompleted }
        assertFalse(result.getCompleted())
        assertFalse(dialog.isShowing)
        assertFalse(AppState.charged.get())
        assertTrue(TestSupport.server.calls.contains("/api/getAliPayOrder2"))

        val (again, cancelled) = openPayDialog()
        // Cancelling a second dialog also completes its deferred with false.
        again.cancel()
        TestSupport.runFor(100)
        assertFalse(cancelled.getCompleted())
    }

    @Test
    fun paidOrderMarksTheAppPaidSavesItAndReportsItToTheServer() {
        val (dialog, result) = openPayDialog()
        // Status "9000" is the result that this test expects to count as paid.
        PayTask.nextResult = mapOf("resultStatus" to "9000")
        payButtons(dialog)[1].performClick()
        TestSupport.waitUntil { result.isCompleted }
        assertTrue(result.getCompleted())
        assertTrue(AppState.charged.get())
        assertTrue(activity.getSharedPreferences("AppState", Context.MODE_PRIVATE).getBoolean("charged", false))
        // Reporting the payment is the last server call made.
        assertEquals("/api/setCharged2", TestSupport.server.calls.last())
    }

    @Test
    fun startUpSyncTakesTheServersPaidFlagForTheSavedUser() {
        val id = TestSupport.logIn("13900139002")
        TestSupport.server.setCharged(id, true)
        activity.getSharedPreferences("AppState", Context.MODE_PRIVATE).edit().putLong("userId", id).commit()
        AppState.load(activity)
        // load only reads the saved user id; the paid flag still comes from the server.
        assertFalse(AppState.charged.get())
        // syncUserInfo suspends on the network call, so it runs in a UI coroutine and the test
        // waits for charged to change.
        launch(UI) { AppState.syncUserInfo() }
        TestSupport.waitUntil { AppState.charged.get() }
        assertEquals(id, AppState.userId)
    }

    @Test
    fun dialogsTryPurchaseCancelledGivesFalse() {
        // Dialogs.tryPurchase runs without logging in first; cancelling its dialog completes the
        // result with false.
        val result = Dialogs.tryPurchase(activity)
        ShadowDialog.getLatestDialog().cancel()
        TestSupport.runFor(100)
        assertFalse(result.getCompleted())
    }
}
