/*
 * Builds a phone-number login screen entirely in code as a vertical Flexbox column and then drives
 * it from observable state. Text fields write into obCellNo and obVerifyCode, computed observables
 * check them against regexes, and autoSubscribe blocks read those values to enable the send-code
 * and login buttons. Sending a code calls Rpc inside a UI coroutine. On success it starts a
 * one-second countdown from 60 in obVerifyRemainingTime, which keeps the send button disabled
 * until it ends. A successful login stores the user id and charged flag in AppState, saves it and
 * closes the activity.
 */
package com.drasadex.wht2

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class LoginActivity2 : MyActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val loApp = FlexboxLayout(c).apply {
      flexLayout(this) {
        flexDirection = FlexDirection.COLUMN
        justifyContent = JustifyContent.FLEX_START
      }
      setBackgroundResource(R.mipmap.login_bg)


      val loBack = Button(c).apply {
        flexLayout(this) {
          alignSelf = AlignSelf.FLEX_START
          // Shrink 0 keeps the back button at its fixed size when the column runs short of height.
          flexShrink = 0f
          width = uh(150)
          height = uh(150)
          setMargins(uh(50), uh(50), 0, 0)
        }

        setBackgroundResource(R.mipmap.common_back_bt)

        setOnClickListener {
          Animations.fadeInOut(it)
          finish()
        }
      }
      addView(loBack)

      val loBanner = View(c).apply {
        flexLayout(this) {
          width = uw(916)
          height = uh(400)
          // The negative top margin pulls the banner upward so it overlaps the space below the
          // back button.
          topMargin = uh(-40)
          alignSelf = AlignSelf.CENTER
        }

        setBackgroundResource(R.mipmap.common_banner)
      }
      addView(loBanner)

      val loInputPanel = FlexboxLayout(c).apply {
        flexLayout(this) {
          setMargins(uw(100), uh(190), uw(100), 0)
        }

        val etCellNo = EditText(c).apply {
          flexLayout(this) { flexGrow = 1f }

          setTextColor(Color.WHITE)
          setHintTextColor(Color.GRAY)
          hint = "请输入手机号码"
          inputType = InputType.TYPE_CLASS_NUMBER

          // Every edit pushes the field's current text into obCellNo, which obIsCellNoValid reads.
          setOnTextChanged(this) { obCellNo.set(it) }

          setBackgroundResource(R.drawable.edit_bg)
        }
        addView(etCellNo)

        val btSendVerifyCode = Button(c).apply {
          flexLayout(this) {
            width = uw(250)
          }

          setOnClickListener { sendVerifyCode() }

          setTextSize(TypedValue.COMPLEX_UNIT_PX, uwf(35))

          autoSubscribe {
            val remaining = obVerifyRemainingTime.get()
            // Disabled while the number is invalid or a countdown is running; for example,
            // remaining 42 gives a disabled button labelled "42秒".
            isEnabled = obIsCellNoValid.get() && remaining <= 0
            text = if (obVerifyRemainingTime.get() <= 0) "发送验证码" else "${remaining}秒"
          }
        }
        addView(btSendVerifyCode)
      }
      addView(loInputPanel)

      val etVerifyCode = EditText(c).apply {
        flexLayout(this) {
          setMargins(uw(100), 0, uw(350), 0)
        }

        setTextColor(Color.WHITE)
        setHintTextColor(Color.GRAY)
        hint = "验证码"
        inputType = InputType.TYPE_CLASS_NUMBER

        setOnTextChanged(this) { obVerifyCode.set(it) }

        setBackgroundResource(R.drawable.edit_bg)
      }
      addView(etVerifyCode)

      val btLogin = Button(c).apply {
        flexLayout(this) {
          setMargins(uw(100), uh(20), uw(100), 0)
        }

        text = "登录"
        setTextSize(TypedValue.COMPLEX_UNIT_PX, uwf(55))

        autoSubscribe {
          println("${obIsCellNoValid.get()} ${obIsVerifyCodeValid.get()}")
          // Login needs both fields valid: exactly 11 digits for the number and exactly 6 for the
          // code, because Regex.matches tests the whole string, so "1234567890" (10 digits) fails.
          isEnabled = obIsCellNoValid.get() && obIsVerifyCodeValid.get()
        }

        setOnClickListener { tryLoginByCellNo() }
      }
      addView(btLogin)

      // This empty view takes all spare height, pushing the eyes image to the bottom of the
      // column.
      val stretch = View(c).apply {
        flexLayout(this) {
          flexGrow = 1f
          flexShrink = 1f
        }
      }
      addView(stretch)

      val loEyes = View(c).apply {
        flexLayout(this) {
          width = uw(680)
          height = uw(500)
          alignSelf = AlignSelf.CENTER
          flexShrink = 0f
        }
        setBackgroundResource(R.mipmap.cardb_eyes_open)
      }
      addView(loEyes)

    }
    setContentView(loApp)

  }

  /**
   * Property initializers run during construction, so c is already set by the time onCreate uses
   * it.
   */
  val c = this

  // region obCellNo
  val obCellNo = Observable("")
  /**
   * This must stay declared after obCellNo, because property initializers run in source order.
   */
  val obIsCellNoValid = ComputedObservable {
    cellNoRegex.matches(obCellNo.get())
  }
  companion object {
    val cellNoRegex = Regex("\\d{11}")
    val verifyCodeRegex = Regex("\\d{6}")
  }
  fun sendVerifyCode() {
    launch(UI) {
      val result = Rpc.call(Rpc.SendVerifyCodeRequest(obCellNo.get()))
      if (result is Result.Fail) {
        Toasts.show(c, result.error)
      } else if (result is Result.Success) {
        Toasts.show(c, "验证码已发送，请注意查收！")
        // Starting at 60 and subtracting 1 on each 1000 ms tick, the timer stops itself on the
        // tick that reaches 0, roughly one minute later.
        obVerifyRemainingTime.set(60)
        IntervalTimer(1000) {
          obVerifyRemainingTime.set(obVerifyRemainingTime.get() - 1)
          if (obVerifyRemainingTime.get() <= 0) it.stop()
        }.start()
      }
    }
  }
  // endregion

  // region countdown
  val obVerifyRemainingTime = Observable(0)
  // endregion

  // region obVerifyCode
  val obVerifyCode = Observable("")
  val obIsVerifyCodeValid = ComputedObservable {
    verifyCodeRegex.matches(obVerifyCode.get())
  }
  fun tryLoginByCellNo() {
    launch(UI) {
      val result = Rpc.call(Rpc.LoginByCellNoRequest(obCellNo.get(), obVerifyCode.get()))
      if (result is Result.Fail) {
        Toasts.show(c, result.error)
      } else if (result is Result.Success) {
        AppState.userId = result.data!!.id
        // In debug login mode the server's charged value is ignored and the existing
        // AppState.charged is kept.
        if (!AppState.debugLoginAndCharge) AppState.charged.set(result.data.charged)
        // Saving happens only after both AppState fields are updated, and only then does finish()
        // close this activity.
        AppState.save(c)
        finish()
      }
    }
  }
  // endregion

}
