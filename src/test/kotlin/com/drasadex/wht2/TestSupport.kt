package com.drasadex.wht2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import server.AppServer
import kotlinx.coroutines.experimental.runBlocking
import java.io.File
import java.net.ServerSocket
import java.time.Duration

object TestSupport {
    private val started by lazy { AppServer(0, File("src/main/assets")).start() }

    /** The server stand-in on a free port; each use points Rpc.baseUrl at it. */
    val server: AppServer
        get() = started.also { System.setProperty("wht2.baseUrl", "http://127.0.0.1:${it.port}") }

    /** Logs cellNo in on the server stand-in, as the login screen does, and returns the user id. */
    fun logIn(cellNo: String): Long = runBlocking {
        val server = server
        Rpc.call(Rpc.SendVerifyCodeRequest(cellNo))
        (Rpc.call(Rpc.LoginByCellNoRequest(cellNo, server.codes[cellNo]!!)) as Result.Success).data.id
    }

    /** Logged out and unpaid, as on a first start. */
    fun logOut() {
        AppState.userId = -1
        AppState.charged.set(false)
    }

    /** A port on this machine where nothing listens. */
    fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    /** MediaPlayer under Robolectric needs media info from the host. */
    fun provideMediaInfo() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }

    /** Lets the main looper's clock run for ms milliseconds. */
    fun runFor(ms: Long) {
        for (i in 0 until ms / 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Runs the main looper until cond holds: for work on other threads, such as Rpc calls. */
    fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Every view of type T under view, itself included, in drawing order. */
    fun <T : View> all(view: View, type: Class<T>): List<T> {
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) } else emptyList()
        return (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) + children
    }

    inline fun <reified T : View> all(activity: Activity): List<T> = all(activity.window.decorView, T::class.java)
}
