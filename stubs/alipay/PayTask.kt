// Stand-in for the AliPay SDK's PayTask, a billing service that is not rebuilt here: a payment
// never succeeds unless a test's own call sets the next result.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(val activity: Activity) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        val result = nextResult ?: mapOf("resultStatus" to "6001")
        nextResult = null
        return result
    }

    companion object {
        /** Set only by a test: what the next payV2 answers. */
        var nextResult: Map<String, String>? = null
    }
}
