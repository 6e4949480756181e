/*
 * Runs an Alipay payment away from the caller's thread and reports the outcome as a Boolean.
 */
package com.drasadex.wht2

import android.app.Activity

import com.alipay.sdk.app.PayTask

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

object AliPay {

    fun pay(c: Activity, orderInfo: String): Deferred<Boolean> = async(CommonPool) {
        // The result is true only when resultStatus equals "9000"; any other status, or no status
        // at all, gives false.
        PayTask(c).payV2(orderInfo, true)["resultStatus"] == "9000"
    }

}
