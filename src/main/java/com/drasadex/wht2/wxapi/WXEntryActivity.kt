/*
 * Turns a request sent through Wx.api into a CompletableDeferred. request stores a callback that
 * completes the deferred, then sends the request. When the SDK opens this activity, onCreate
 * passes its intent to Wx.api.handleIntent, which dispatches to onResp. onResp runs the stored
 * callback and finishes the activity.
 */
package com.drasadex.wht2.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.drasadex.wht2.Wx
import kotlinx.coroutines.experimental.CompletableDeferred

class WXEntryActivity : Activity(), IWXAPIEventHandler {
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

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        onRespFunc?.invoke(resp)
        finish()
    }
}
