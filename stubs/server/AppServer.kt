// Stand-in for the app's server (Rpc.baseUrl), which can't be had here: an HTTP server on
// 127.0.0.1 that answers Rpc's calls in its tagged form, computed from each request. SMS and
// billing are stand-ins too: a verify code is printed instead of sent, and no order is ever paid.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Collections

class AppServer(port: Int, private val assetsDir: File) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val random = SecureRandom()
    private val userIds = HashMap<String, Long>()
    private val charged = HashMap<Long, Boolean>()
    private var orderNo = 0
    /** The paths of the calls answered, in order. */
    val calls: MutableList<String> = Collections.synchronizedList(ArrayList())
    /** The last code made for each cell number. */
    val codes = HashMap<String, String>()
    val port: Int get() = http.address.port

    init {
        post("/api/sendVerifyCode") {
            val cellNo = it["cellNo"].asString
            val code = "%06d".format(random.nextInt(1000000))
            codes[cellNo] = code
            println("verify code for $cellNo: $code")
            success(true)
        }
        post("/api/loginByCellNo") {
            val cellNo = it["cellNo"].asString
            if (codes[cellNo] != it["verifyCode"].asString) {
                fail("验证码错误")
            } else {
                val id = userIds.getOrPut(cellNo) { userIds.size + 1L }
                success(mapOf("id" to id, "charged" to charged.getOrPut(id) { false }))
            }
        }
        post("/api/getUserInfo2") { request ->
            user(request) { success(mapOf("userId" to it, "charged" to charged[it])) }
        }
        post("/api/getWxPayOrder2") { request ->
            user(request) {
                val prepayId = "prepay-$it-${request["totalFee"].asInt}-${++orderNo}"
                val order = linkedMapOf("appId" to "stand-in", "partnerId" to "stand-in", "prepayId" to prepayId,
                        "timeStamp" to (System.currentTimeMillis() / 1000).toString(),
                        "nonceStr" to random.nextLong().toString(16), "packageValue" to "Sign=WXPay")
                val digest = MessageDigest.getInstance("SHA-256").digest(order.values.joinToString("&").toByteArray())
                success(order + ("sign" to digest.joinToString("") { b -> "%02x".format(b) }))
            }
        }
        post("/api/getAliPayOrder2") { request ->
            user(request) { success("user_id=$it&total_fee=${request["totalFee"].asInt}&out_trade_no=${++orderNo}") }
        }
        post("/api/setCharged2") { fail("没有已支付的订单") }
        post("/api/loginByWeiXin2") { fail("微信登录不可用") }
        http.createContext("/ShareImages2/") { exchange ->
            val name = URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/ShareImages2/"), "utf-8")
            val file = File(assetsDir, "content/" + name.removeSuffix(".png") + ".card.png")
            if (!name.endsWith(".png") || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "image/png")
                respond(exchange, file.readBytes())
            }
            exchange.close()
        }
    }

    fun start(): AppServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Billing is a stand-in: only a test's own call marks a user paid. */
    @Synchronized
    fun setCharged(userId: Long, value: Boolean) {
        charged[userId] = value
    }

    private fun post(path: String, handle: (JsonObject) -> JsonObject) {
        http.createContext(path) { exchange ->
            val request = gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8), JsonObject::class.java)
            calls.add(path)
            val answer = synchronized(this) { handle(request) }
            exchange.responseHeaders.add("Content-Type", "application/json")
            respond(exchange, answer.toString().toByteArray(Charsets.UTF_8))
            exchange.close()
        }
    }

    private fun user(request: JsonObject, known: (Long) -> JsonObject): JsonObject {
        val id = request["userId"].asLong
        return if (charged.containsKey(id)) known(id) else fail("用户不存在")
    }

    private fun respond(exchange: HttpExchange, body: ByteArray) {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun success(data: Any) = JsonObject().apply {
        addProperty("_t", "Success")
        add("data", gson.toJsonTree(data))
    }

    private fun fail(error: String) = JsonObject().apply {
        addProperty("_t", "Fail")
        addProperty("error", error)
    }

    companion object {
        /** Arguments: the port (0 takes a free one) and the app's assets folder. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = AppServer(args.getOrElse(0) { "5050" }.toInt(), File(args.getOrElse(1) { "src/main/assets" })).start()
            println("stand-in server on http://127.0.0.1:${server.port}")
        }
    }
}
