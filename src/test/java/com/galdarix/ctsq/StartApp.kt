package com.galdarix.ctsq

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubBackend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host, Robolectric: MyApp, then MainActivity, with the stand-in backend on
 * 127.0.0.1. Prints the texts on the screen and saves it as a PNG. Not a test: the README's start
 * command runs it by name; -Dstart.screen=home|shelf|my picks the tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val backend = StubBackend().start()
        System.setProperty("app.api.url", backend.url)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Any other value, or none, falls back to the home tab.
            val tab = when (System.getProperty("start.screen", "home")) {
                "shelf" -> R.id.navigation_shelf
                "my" -> R.id.navigation_my
                else -> R.id.navigation_home
            }
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
            repeat(20) { // let the backend's answers arrive
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val root = activity.window.decorView
            println("== screen: " + activity.javaClass.simpleName)
            printTexts(root)
            // Sized from the laid-out decor view; at w360dp-h720dp-xhdpi, with 2 pixels per dp,
            // that is 720 by 1440 pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Relative to the working directory. FileOutputStream creates no folders, so target
            // must already exist there.
            val file = File("target/start-screen.png").absoluteFile
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== saved " + file)
        } finally {
            // Stopped in finally, so the server's port is released even when a step throws.
            backend.stop()
        }
    }

    private fun printTexts(view: View) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree; texts print
        // depth-first, in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
