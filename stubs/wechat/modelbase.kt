// Stand-in for the WeChat OpenSDK's request and response bases (not rebuilt: see openapi.kt).
package com.tencent.mm.opensdk.modelbase

open class BaseReq

open class BaseResp {
    var errCode = 0
}
