/*
 * Checks Rpc.call's error text when nothing listens and when the server answers Fail, Gson's
 * handling of tagged unions in Result, and that GsonTest.main prints a decoded Success followed by
 * its JSON form.
 */
package com.drasadex.wht2

import com.google.gson.JsonParseException
import kotlinx.coroutines.experimental.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import utils.GsonTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class RpcAndGsonTest {
    /**
     * The cast fails the test if the result came back as Success.
     */
    private fun error(result: Result<*>) = (result as Result.Fail).error
    /**
     * Holder checks that a nullable Result field reads null as null.
     */
    private class Holder(val result: Result<Int>?)

    @Test
    fun rpcGivesTheNetworkErrorWhenTheServerIsDownAndAFailAnswersError() {
        /**
         * A closed port makes the connection fail, so the network error text comes back.
         */
        System.setProperty("wht2.baseUrl", "http://127.0.0.1:${TestSupport.closedPort()}")
        assertEquals("网络连接错误，请重试！", error(runBlocking { Rpc.call(Rpc.SendVerifyCodeRequest("13700137000")) }))
        /**
         * The calls that follow expect the server's own Fail answers rather than the network
         * error.
         */
        TestSupport.server
        assertEquals("验证码错误", error(runBlocking { Rpc.call(Rpc.LoginByCellNoRequest("13700137000", "123456")) }))
        assertEquals("用户不存在", error(runBlocking { Rpc.call(Rpc.GetUserInfoRequest(999999)) }))
    }

    @Test
    fun taggedUnionsNeedAKnownTagAndAreWrittenWithTheirTag() {
        val type = object : com.google.gson.reflect.TypeToken<Result<Int>>() {}.type
        // A missing "_t" tag is rejected, and so is an unknown one.
        assertThrows(JsonParseException::class.java) { Rpc.gson.fromJson<Result<Int>>("""{"data":1}""", type) }
        assertThrows(JsonParseException::class.java) { Rpc.gson.fromJson<Result<Int>>("""{"_t":"Maybe","data":1}""", type) }
        // Writing puts the fields first and the "_t" tag after them.
        assertEquals("""{"error":"time out","_t":"Fail"}""", Rpc.gson.toJson(Result.Fail<Int>("time out")))
        assertEquals("time out", error(Rpc.gson.fromJson<Result<Int>>("""{"_t":"Fail","error":"time out"}""", type)))
        assertNull(Rpc.gson.fromJson("""{"result":null}""", Holder::class.java).result)
    }

    @Test
    fun gsonTestMainReadsASuccessAndWritesItBack() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Captures standard output as UTF-8 so that the printed text can be checked, and restores
        // the console even if main throws.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            GsonTest.main(arrayOf())
        } finally {
            System.setOut(console)
        }
        val printed = out.toString("UTF-8")
        // The object prints with the default class@hash text, then its JSON.
        assertTrue(printed, printed.startsWith("utils.Result\$Success@"))
        assertTrue(printed, printed.endsWith("""{"data":1,"_t":"Success"}"""))
    }
}
