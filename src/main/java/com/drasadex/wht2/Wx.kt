/*
 * Shares a character's image card to WeChat. On app creation the API is created and registered
 * with appId. share then downloads the character's PNG from Rpc.baseUrl, decodes it and wraps it
 * in an image message with a scaled thumbnail, title and description. It sends that message to the
 * given scene. Any exception shows a network-failure toast and is logged.
 */
package com.drasadex.wht2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URL
import java.net.URLEncoder

object Wx {

  private val appId = "YOUR_WECHAT_APP_ID"

  init {
    App.addOnCreate {
      api = WXAPIFactory.createWXAPI(it, appId, true)
      api.registerApp(appId)
    }
  }

  lateinit var api: IWXAPI

  // SendMessageToWX.Req.WXSceneSession | SendMessageToWX.Req.WXSceneTimeline.
  fun share(c: MyActivity, scene: Int, char: String) {
    try {
      // The file name is URL-encoded so that non-ASCII characters become percent escapes.
      val url = Rpc.baseUrl + "/ShareImages2/${URLEncoder.encode("$char.png", "utf-8")}"
      // Blocks on the network in the calling thread.
      val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
      val imgObj = WXImageObject(bitmap)
      val msg = WXMediaMessage().also { it.mediaObject = imgObj }
      SendMessageToWX.Req().also {
        // The thumbnail is 108×192, a tenth of 1080×1920.
        msg.thumbImage = Bitmap.createScaledBitmap(bitmap, 1080 / 10, 1920 / 10, true)
        it.message = msg
        it.scene = scene
        msg.title = "万花筒识字"
        msg.description = "万花筒识字-字卡-${char}"
        api.sendReq(it)
      }
    } catch (e: Exception) {
      Toasts.show(c, "网络连接失败，请检查网络！")
      Log.w("share $char faild", e)
    }
  }
}
