/*
 * Follows the same flow as WXEntryActivity for responses that arrive at this activity. request
 * stores a callback that completes the returned deferred and sends the request through Wx.api.
 * onResp runs that callback and then finishes the activity. Both onCreate and onNewIntent pass the
 * current intent to Wx.api.handleIntent.
 */
package com.drasadex.wht2.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.drasadex.wht2.Wx
import kotlinx.coroutines.experimental.CompletableDeferred

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        /**
         * There is a single callback slot, so a newer request replaces the previous request's
         * callback.
         */
        private var onRespFunc: ((BaseResp) -> Unit)? = null
        fun request(req: BaseReq): CompletableDeferred<BaseResp> {
            val deferred = CompletableDeferred<BaseResp>()
            onRespFunc = { deferred.complete(it) }

            Wx.api.sendReq(req)

            return deferred
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Wx.api.handleIntent(intent, this)
    }

    /**
     * Handles an instance that is already running. setIntent makes later getIntent calls return
     * the new intent, which is then dispatched like the first one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Wx.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        onRespFunc?.invoke(resp)
        finish()
    }
}
