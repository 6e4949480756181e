/*
 * A payment dialog that offers WeChat Pay and Alipay and reports through a CompletableDeferred
 * whether the user paid. tryPurchase creates the deferred and shows the dialog, and onCreate
 * builds a flexbox layout with one button per payment method. Each button launches a UI coroutine
 * whose handler asks the server for an order through Rpc, passes it to that payment SDK, awaits
 * the outcome and hands a boolean to onPayResult. onPayResult dismisses the dialog, records a
 * successful charge in AppState and completes the deferred, and cancelling the dialog completes it
 * with false.
 */
package com.drasadex.wht2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.drasadex.wht2.wxapi.WXPayEntryActivity

import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class PayDialog(val c: MyActivity, val result: CompletableDeferred<Boolean>) : Dialog(c) {
  companion object {
    // result completes with true if charged
    fun tryPurchase(c: MyActivity): CompletableDeferred<Boolean> {
      // The deferred is returned right after show(), before any payment happens, so the caller has
      // to await it to get the outcome.
      val result = CompletableDeferred<Boolean>()
      PayDialog(c, result).show()
      return result
    }
  }

  override fun show() {
    super.show()
    // The window size is set after super.show(), and the transparent background lets only the
    // dialog's background image show.
    window!!.setLayout(c.uw(964), c.uw(1120))
    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setCanceledOnTouchOutside(true)
    // Back or a tap outside completes with false. complete() does nothing if the deferred is
    // already completed, so a later cancel cannot override an earlier result.
    setOnCancelListener {
      result.complete(false)
    }

    val layout = FlexboxLayout(c).apply {
      flexLayout {
        flexDirection = FlexDirection.COLUMN
        alignItems = AlignItems.CENTER
      }
      setBackgroundResource(R.mipmap.dialogs_pay_bg)
    }

    FlexboxLayout(c).apply {
      flexLayout {
        // The top margin places the button row near the bottom of the background image.
        setMargins(0, c.uw(860), 0, 0)
      }

      addView(FlexboxLayout(c).apply {
        flexLayout {
          alignItems = AlignItems.CENTER
          justifyContent = JustifyContent.CENTER
          width = c.uw(330)
          height = c.uw(95)
          setMargins(c.uw(20), 0, c.uw(20), 0)
        }
        background = GradientDrawable().apply {
          setShape(GradientDrawable.RECTANGLE)
          setColor(Color.parseColor("#41b035"))
          setCornerRadius(c.uwf(15))
        }

        addView(View(c).apply {
          flexLayout {
            width = c.uw(70)
            height = c.uw(70)
            setMargins(0, 0, c.uw(20), 0)
          }
          setBackgroundResource(R.mipmap.common_wei_xin_zhi_fu)
        })

        addView(TextView(c).apply {
          text = "微信支付"
          setTextColor(Color.WHITE)
          setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(40))
        })

        // The handler is a suspend function, so it runs in a coroutine on the UI dispatcher and
        // may show toasts and dismiss the dialog directly.
        setOnClickListener { launch(UI) { onWxPayButtonClicked() } }
      })

      addView(FlexboxLayout(c).apply {
        flexLayout {
          alignItems = AlignItems.CENTER
          justifyContent = JustifyContent.CENTER
          width = c.uw(330)
          height = c.uw(95)
          setMargins(c.uw(20), 0, c.uw(20), 0)
        }
        background = GradientDrawable().apply {
          setShape(GradientDrawable.RECTANGLE)
          setColor(Color.parseColor("#1296db"))
          setCornerRadius(c.uwf(15))
        }
        addView(View(c).apply {
          flexLayout {
            width = c.uw(55)
            height = c.uw(55)
            setMargins(0, 0, c.uw(20), 0)
          }
          setBackgroundResource(R.mipmap.common_zhi_fu_bao)
        })

        addView(TextView(c).apply {
          text = "支付宝支付"
          setTextColor(Color.WHITE)
          setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(40))
        })

        setOnClickListener { launch(UI) { onAliPayButtonClicked() } }
      })
    }.also {
      layout.addView(it)
    }

    setContentView(layout)
  }

  suspend fun onWxPayButtonClicked() {
    // When WeChat is missing, the dialog stays open and the deferred stays pending, so the user
    // can still pick Alipay.
    if (!Wx.api.isWXAppInstalled) {
      Toasts.show(c, "请先安装微信App")
      return
    }

    val r = Rpc.call(Rpc.GetWxPayOrderRequest(AppState.userId, totalFeeOnCents))
    if (r is Result.Fail) {
      Toasts.show(c, r.error)
      return
    } else {
      // Any result that is not Fail is taken to be Success here.
      val data = (r as Result.Success).data

      val req = PayReq().also {
        it.appId = data.appId
        it.partnerId = data.partnerId
        it.prepayId = data.prepayId
        it.nonceStr = data.nonceStr
        it.timeStamp = data.timeStamp
        it.packageValue = data.packageValue
        it.sign = data.sign
      }

      val wxResult = WXPayEntryActivity.request(req).await()
      // Only errCode 0 counts as paid. Any other code closes the dialog with false.
      onPayResult(wxResult.errCode == 0)
    }
  }

  suspend fun onAliPayButtonClicked() {
    val r = Rpc.call(Rpc.GetAliPayOrderRequest(AppState.userId, totalFeeOnCents))
    if (r is Result.Fail) {
      Toasts.show(c, r.error)
      return
    } else if (r is Result.Success) {
      val orderDescription = r.data
      val payResult = AliPay.pay(c, orderDescription).await()
      onPayResult(payResult)
    }
  }

  /**
   * dismiss() does not fire the cancel listener, so only this method completes the deferred after
   * a payment attempt. On success, the flag is saved locally before the server is told, and the
   * caller resumes only after that Rpc call returns. Its result is not checked.
   */
  suspend fun onPayResult(success: Boolean) {
    if (success) {
      dismiss()
      AppState.charged.set(true)
      AppState.save(c)
      Rpc.call(Rpc.SetChargedRequest(AppState.userId))
      result.complete(true)
    } else {
      dismiss()
      result.complete(false)
    }
  }

  /**
   * The price is in cents, so 2800 means 28.00 in major units. Both order requests send it.
   */
  val totalFeeOnCents: Int
    get() = 2800
}
