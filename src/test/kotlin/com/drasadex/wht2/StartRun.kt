/*
 * Prints the server port and the base URL, then resolves the launcher activity from the package
 * manager and polls the splash until it starts its next screen. It builds that screen from the
 * splash's own intent, prints its view tree and draws it into a PNG. Native graphics mode lets the
 * screenshot draw real pixels.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric creates the manifest's App, then this starts the launcher activity as
 * Android does, lets the splash run until the start screen shows, prints what is on screen and
 * saves a screenshot. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartRun {
    @Test
    fun start() {
        println("stand-in server at ${TestSupport.server.port}, Rpc.baseUrl = ${Rpc.baseUrl}")
        TestSupport.provideMediaInfo()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the launch intent's component, so the run follows whatever the
        // manifest marks as the launcher.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var next: Intent? = null
        // Polls in 500 ms steps until the splash starts its next activity.
        while (next == null) {
            TestSupport.runFor(500)
            next = shadowOf(splash).nextStartedActivity
        }
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // 500 ms lets the new screen lay out before it is printed and drawn.
        TestSupport.runFor(500)
        println("on screen: ${screen.javaClass.simpleName}")
        printView(screen.window.decorView, "  ")
        val root = screen.window.decorView
        // The bitmap matches the decor view; with w360dp-h640dp at xxhdpi, 3 pixels per dp, that
        // is up to 1080 by 1920 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, so the file lands under the working directory's target folder.
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printView(view: View, indent: String) {
        // TextViews add their text in quotes after their size and position.
        val text = if (view is TextView) " \"${view.text}\"" else ""
        println("$indent${view.javaClass.simpleName} ${view.width}x${view.height} at ${view.left},${view.top}$text")
        // Each level down is indented by two more spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
