/*
 * Builds two custom modal dialogs on a MyActivity, each a FlexboxLayout tree drawn over a
 * background image. The purchase dialog shows a price and one payment button, and returns a
 * CompletableDeferred the caller can await; cancelling the dialog completes it with false. The
 * share dialog offers two side-by-side targets: a click runs Wx.share on a background coroutine,
 * then closes the dialog from the UI thread. Both dialogs are shown first and only then have their
 * window sized and its default background cleared.
 */
package com.drasadex.wht2

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.launch

object Dialogs {
    /**
     * The deferred is handed back right away, while the dialog is still open; a caller that awaits
     * it suspends until something completes it.
     */
    fun tryPurchase(c: MyActivity) : CompletableDeferred<Boolean> {
        val result = CompletableDeferred<Boolean>()
        val d = Dialog(c)
        val layout = FlexboxLayout(c).apply {
            flexLayout {
                flexDirection = FlexDirection.COLUMN
                alignItems = AlignItems.CENTER
            }
            setBackgroundResource(R.mipmap.dialogs_pay_bg)
        }
        layout.addView(TextView(c).apply {
            flexLayout { setMargins(0,c.uw(830),0,c.uw(15)) }
            text = "28￥"
            // Text size is given in raw pixels, so the value from c.uwf is used exactly as
            // returned, with no extra sp scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(60))
            setTextColor(Color.BLACK)
            setTypeface(null,Typeface.BOLD)
        })
        layout.addView(FlexboxLayout(c).apply {
            // A fixed-size rounded green button whose icon and label are centred on both axes.
            addView(FlexboxLayout(c).apply {
                flexLayout {
                    alignItems = AlignItems.CENTER
                    justifyContent = JustifyContent.CENTER
                    width = c.uw(380)
                    height = c.uw(80)
                    setMargins(c.uw(20),0,c.uw(20),0)
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE; setColor(Color.parseColor("#41b035"))
                    cornerRadius = c.uwf(15)
                }
                addView(View(c).apply {
                    flexLayout { width=c.uw(65);height=c.uw(65);setMargins(0,0,c.uw(20),0) }
                    setBackgroundResource(R.mipmap.common_wei_xin_zhi_fu)
                })
                addView(TextView(c).apply {
                    text = "微信支付"
                    setTextColor(Color.WHITE)
                })
            })
        })
        d.apply {
            setContentView(layout)
            // Touches outside the dialog and the back key both cancel it, and this listener turns
            // that cancel into a false result.
            setOnCancelListener { result.complete(false) }
            setCanceledOnTouchOutside(true)
        }
        // The window's size and background are set after show(). The transparent background stops
        // the default dialog frame from being drawn around the layout's own background image.
        d.show()
        d.window!!.setLayout(c.uw(964),c.uw(1120))
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return result
    }

    fun tryShare(c: MyActivity, char: String) {
        val d = Dialog(c)
        // The window is taken before show() because the content is set on it directly rather than
        // through the dialog.
        val w = d.window!!
        val layout = FlexboxLayout(c).apply {
            flexLayout {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.SPACE_AROUND
                alignItems = AlignItems.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                setBackgroundResource(R.mipmap.dialogs_share_bg)
            }
            addView(FlexboxLayout(c).apply {
                flexLayout {
                    flexDirection = FlexDirection.COLUMN
                    alignItems = AlignItems.CENTER
                }
                addView(View(c).apply {
                    flexLayout { width=c.uw(188);height=c.uw(189) }
                    setBackgroundResource(R.mipmap.dialogs_peng_you_quan)
                })
                addView(TextView(c).apply {
                    text = "分享到朋友圈"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(40))
                    setTextColor(Color.parseColor("#359231"))
                })
                // Wx.share runs on the CommonPool coroutine, off the main thread. The dialog
                // closes only after that call returns, and dismiss is posted with runOnUiThread
                // because views may only be changed on the UI thread.
                setOnClickListener {
                    launch (CommonPool) {
                        Wx.share(c, 1, char)
                        c.runOnUiThread{d.dismiss()}
                    }
                }
            })
            addView(FlexboxLayout(c).apply {
                flexLayout {
                    flexDirection = FlexDirection.COLUMN
                    alignItems = AlignItems.CENTER
                }
                addView(View(c).apply {
                    flexLayout { width=c.uw(234);height=c.uw(189) }
                    setBackgroundResource(R.mipmap.dialogs_wechat)
                })
                addView(TextView(c).apply {
                    text = "分享到微信"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(40))
                    setTextColor(Color.parseColor("#359231"))
                })
                // Same flow as the first target, but this one passes 0 to Wx.share instead of 1.
                setOnClickListener {
                    launch (CommonPool) {
                        Wx.share(c, 0, char)
                        c.runOnUiThread{d.dismiss()}
                    }
                }
            })
        }
        w.apply {
            setContentView(layout)
        }
        d.show()
        d.window!!.setLayout(c.uw(980),c.uw(904))
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
