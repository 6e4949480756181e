// Stand-in for the WeChat OpenSDK's message classes (not rebuilt: see openapi.kt).
package com.tencent.mm.opensdk.modelmsg

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseReq

class WXImageObject(val bitmap: Bitmap)

class WXMediaMessage {
    var mediaObject: WXImageObject? = null
    var thumbImage: Bitmap? = null
    var title: String? = null
    var description: String? = null
}

class SendMessageToWX {
    class Req : BaseReq() {
        var message: WXMediaMessage? = null
        var scene = 0
    }
}
