package org.zenmevo

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start under Robolectric, the way its host runs it (README: "Start"): the application class from the
 * manifest. The main looper keeps running while the app's server and discovery live, for `-Dstart.seconds`
 * seconds (0: until interrupted). Prints the local device once its HTTP port is known. Not a test: `mvn test`
 * does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test fun start() {
        val seconds = System.getProperty("start.seconds", "30").toLong()
        val app = ApplicationProvider.getApplicationContext<ZenmeVoApp>()
        val end = if (seconds > 0) System.currentTimeMillis() + seconds * 1000 else Long.MAX_VALUE
        var announced = false
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val local = app.core.getLocalDevice()
            if (!announced && local.port > 0) {
                println("ZenmeVo started: id=${local.id} name=${local.name} http port=${local.port}")
                announced = true
            }
        }
    }
}
