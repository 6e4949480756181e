// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), a billing and sign-in service that is
// not rebuilt here: WeChat is not installed, so nothing is sent. Only the members the app calls.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

interface IWXAPI {
    val isWXAppInstalled: Boolean
    fun registerApp(appId: String): Boolean
    fun sendReq(req: BaseReq): Boolean
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean
}

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq)
    fun onResp(resp: BaseResp)
}

object WXAPIFactory {
    /** The extra that carries a response's errCode to an entry activity. */
    const val EXTRA_ERR_CODE = "errCode"

    fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override val isWXAppInstalled = false
        override fun registerApp(appId: String) = false
        override fun sendReq(req: BaseReq) = false
        override fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
            if (!intent.hasExtra(EXTRA_ERR_CODE)) return false
            handler.onResp(BaseResp().apply { errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0) })
            return true
        }
    }
}
