/*
 * Drives ZenmeVoService through Robolectric's service controller. startedService calls
 * ZenmeVoService.start, takes the intent it queued on the shadow application, then builds, creates
 * and starts the service with that intent. The tests check the foreground notification, its
 * channels and the held locks after start. They also check that a second start command carrying
 * the STOP action leaves the foreground and releases the wake lock, and that start queues nothing
 * once the foreground service setting is off. Clearing the singleton before each test keeps one
 * test's settings from reaching the next.
 */
package org.zenmevo.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.zenmevo.node.PeerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
// The plain Application: ZenmeVoApp would boot the HTTP server and discovery, which these tests don't use;
// each test gets its own container (the PeerManager singleton is reset).
@Config(application = Application::class)
class ZenmeVoServiceTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun freshContainer() {
        PeerManager.instance = null
    }

    /** What MainActivity does: ZenmeVoService.start, then the service runs its start command. */
    private fun startedService() = run {
        ZenmeVoService.start(app)
        val intent = shadowOf(app).nextStartedService
        assertEquals(ZenmeVoService::class.java.name, intent.component?.className)
        // This uses start id 1. The stop test later sends start id 2 through the same controller.
        Robolectric.buildService(ZenmeVoService::class.java, intent).create().startCommand(0, 1)
    }

    @Test fun startPostsTheOngoingNotificationWithItsChannelsAndHoldsTheLocks() {
        val service = startedService().get()
        // Runs anything the start posted to the main looper before the channels and notification
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.getNotificationChannel("zenmevo_transfer"))
        assertNotNull(nm.getNotificationChannel("zenmevo_events"))
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val n = shadowOf(service).lastForegroundNotification
        assertEquals("zenmevo_transfer", n.channelId)
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // getLatestWakeLock is the last wake lock created through the shadow power manager, which
        // here is the one the service acquired.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(service.wifiLock!!.isHeld)
    }

    @Test fun stopActionLeavesTheForegroundAndStopsTheService() {
        val controller = startedService()
        val service = controller.get()
        controller.withIntent(Intent(app, ZenmeVoService::class.java).setAction("org.zenmevo.action.STOP"))
            .startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test fun keepAliveOffDoesNotStartTheService() {
        val core = PeerManager.create(app)
        // The setting is changed on the container that create returned. The test expects start to
        // read it and queue no service intent.
        core.localSettings.value = core.localSettings.value.copy(foregroundServiceEnabled = false)
        ZenmeVoService.start(app)
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
