package org.zenmevo

import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric, the way its host runs it (README: "Start"): the application class from the
 * manifest, then MainActivity created and resumed. The main looper keeps running while the app's server and
 * discovery live, for `-Dstart.seconds` seconds (0: until interrupted). Prints the local device once known and
 * writes target/start-window.png once the window is drawn. Not a test: `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test fun start() {
        val seconds = System.getProperty("start.seconds", "30").toLong()
        val app = ApplicationProvider.getApplicationContext<ZenmeVoApp>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = if (seconds > 0) System.currentTimeMillis() + seconds * 1000 else Long.MAX_VALUE
        var announced = false
        var drawn = false
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val local = app.core.getLocalDevice()
            if (!announced && local.port > 0) {
                println("ZenmeVo started: id=${local.id} name=${local.name} http port=${local.port}")
                announced = true
            }
            val root = activity.window.decorView
            if (!drawn && root.width > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(android.graphics.Canvas(bitmap))
                val png = File("target/start-window.png")
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("window drawn: ${png.absolutePath}")
                drawn = true
            }
        }
    }
}
