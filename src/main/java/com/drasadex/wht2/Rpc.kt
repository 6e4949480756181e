/*
 * Sends typed requests as JSON POSTs to the server and turns each reply into a Result. Each call
 * overload pairs one request class with an endpoint path under baseUrl and a TypeToken for its
 * Result type, then hands off to callRaw. callRaw serializes with the shared gson, enqueues the
 * request on the shared OkHttp client and suspends until the callback completes a deferred.
 * Transport errors and unreadable replies both come back as Result.Fail rather than as thrown
 * exceptions.
 */
package com.drasadex.wht2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.experimental.CompletableDeferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import utils.TaggedUnionTypeAdapterFactory

object Rpc {
    const val useLocalServer = false
    /**
     * This is read on every access, so setting the wht2.baseUrl system property changes the target
     * of later calls; without it the built-in default URL is used.
     */
    val baseUrl get() = System.getProperty("wht2.baseUrl", "https://www.service.example:5050")
    val client = OkHttpClient()
    /**
     * Shared by callRaw for both encoding request bodies and decoding replies.
     */
    val gson: Gson = GsonBuilder()
            .registerTypeAdapterFactory(TaggedUnionTypeAdapterFactory())
            .create()
    class LoginByCellNoRequest(val cellNo: String, val verifyCode: String)
    class LoginResponse(val id: Long, val charged: Boolean)
    class SendVerifyCodeRequest(val cellNo: String)
    class LoginByWeiXinRequest(val code: String)
    class GetWxPayOrderRequest(val userId: Long, val totalFee: Int)
    class GetWxPayOrderResponse(val appId: String, val partnerId: String, val prepayId: String, val timeStamp: String, val nonceStr: String, val packageValue: String, val sign: String)
    class SetChargedRequest(val userId: Long)
    class GetUserInfoRequest(val userId: Long)
    class GetUserInfoResponse(val userId: Long, val charged: Boolean)
    class GetAliPayOrderRequest(val userId: Long, val totalFee: Int)

    /**
     * The type argument must describe Result<T> for the same T, because fromJson is unchecked and
     * a mismatch only shows up when the caller reads the value.
     */
    internal suspend fun<T> callRaw(url: String, a: Any, type: Type): Result<T> {
        // This bridges OkHttp's callback to the coroutine: each callback path completes it once,
        // and the await at the end suspends until that happens.
        val deferred = CompletableDeferred<Result<T>>()
        val req = Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(a)))
                .build()
        client.newCall(req).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                // A connection failure becomes a Fail carrying a user-facing message instead of
                // propagating the IOException.
                deferred.complete(Result.Fail("网络连接错误，请重试！"))
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                    // The HTTP status is not checked, so any body is parsed. A missing body or
                    // JSON that fails to parse falls into the catch and yields the same Fail
                    // message.
                    deferred.complete(gson.fromJson(response.body()!!.string(), type))
                } catch (e: Exception) {
                    deferred.complete(Result.Fail("网络连接错误，请重试！"))
                }
            }
        })
        return deferred.await()
    }

    /**
     * Overload resolution on the request class picks the endpoint and reply type, so callers never
     * pass a URL or type themselves.
     */
    suspend fun call(a: LoginByCellNoRequest): Result<LoginResponse> {
        return callRaw("$baseUrl/api/loginByCellNo", a, object : TypeToken<Result<LoginResponse>>() {}.type)
    }
    suspend fun call(a: SendVerifyCodeRequest): Result<Boolean> {
        return callRaw("$baseUrl/api/sendVerifyCode", a, object : TypeToken<Result<Boolean>>() {}.type)
    }
    suspend fun call(a: LoginByWeiXinRequest): Result<LoginResponse> {
        return callRaw("$baseUrl/api/loginByWeiXin2", a, object : TypeToken<Result<LoginResponse>>() {}.type)
    }
    suspend fun call(a: GetWxPayOrderRequest): Result<GetWxPayOrderResponse> {
        return callRaw("$baseUrl/api/getWxPayOrder2", a, object : TypeToken<Result<GetWxPayOrderResponse>>() {}.type)
    }
    suspend fun call(a: SetChargedRequest): Result<Boolean> {
        return callRaw("$baseUrl/api/setCharged2", a, object : TypeToken<Result<Boolean>>() {}.type)
    }
    suspend fun call(a: GetUserInfoRequest): Result<GetUserInfoResponse> {
        return callRaw("$baseUrl/api/getUserInfo2", a, object : TypeToken<Result<GetUserInfoResponse>>() {}.type)
    }
    /**
     * Here the success payload is decoded as a plain String rather than a response class.
     */
    suspend fun call(a: GetAliPayOrderRequest): Result<String> {
        return callRaw("$baseUrl/api/getAliPayOrder2", a, object : TypeToken<Result<String>>() {}.type)
    }
}
