/*
 * Checks the app's booted PeerManager under Robolectric. bootedCore fetches the container the
 * application created, asserts that PeerManager.create hands back that same instance, and waits
 * until the event log records the UDP START entry, so each test begins only after boot has
 * finished. The first test seeds devices of different ages, runs NodeTask once and checks which
 * entries survive, then probes the server on its own port. The second test stores trust for a
 * device, checks fingerprints against it and removes it. The singleton is shared across tests, so
 * the assertions look only at the ids each test adds.
 */
package app.zenmevo.node

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.zenmevo.ZenmeVoApp
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType

@RunWith(RobolectricTestRunner::class)
class PeerManagerTest {
    /**
     * The name is the id in upper case and the fingerprint is "SHA256:" plus the id, so
     * device("peer", ...) matches checkFingerprint("peer", "SHA256:peer").
     */
    private fun device(id: String, lastSeen: Long, manual: Boolean = false) =
        DeviceInfo(id, id.uppercase(), DeviceType.ANDROID, "127.0.0.1", 1, "SHA256:$id", lastSeen, isManual = manual)

    private fun bootedCore(): PeerManager = runBlocking {
        val app = ApplicationProvider.getApplicationContext<ZenmeVoApp>()
        val core = app.core
        // App and service share the one container the app created and booted.
        assertSame(core, PeerManager.create(app))
        assertTrue(core.running)
        // boot() ends by starting UDP discovery after the HTTP server is bound.
        withTimeout(30_000) { while (core.eventLog.entries.value.none { it.protocol == "UDP" && it.action == "START" }) delay(100) }
        core
    }

    @Test fun theAppBootsItsContainerAndStaleDevicesArePruned() {
        val core = bootedCore()
        assertNotNull(core.transferHandler.server)
        assertEquals(core.port, core.getLocalDevice().port)
        assertEquals(core.identity.deviceId, core.getLocalDevice().id)

        val now = System.currentTimeMillis()
        // "old" is 31 s stale and not manual, while "manual" is older still but flagged isManual.
        // The test expects the prune to drop only "old", so manual entries are kept whatever their
        // age.
        core.putDevice(device("old", now - 31_000))
        core.putDevice(device("manual", now - 60_000, manual = true))
        core.putDevice(device("fresh", now))
        core.putDevice(device(core.identity.deviceId, now))
        // Invoking the task directly runs one pass on this thread before the device list is read.
        NodeTask(core, 1)()
        // The container is the app's one singleton, so other tests' devices may be listed too.
        val listed = core.deviceListFlow.value.map { it.id }
        assertTrue(listed.containsAll(listOf("manual", "fresh")))
        assertTrue("old" !in listed)
        // The started app's server answers POST /api/probe on its own port.
        assertEquals(core.identity.deviceId, runBlocking { core.peerClient.probeDevice("127.0.0.1", core.port) }.id)
    }

    @Test fun trustIsStoredAppliedAndChecked() = runBlocking {
        val core = bootedCore()
        val peer = device("peer", System.currentTimeMillis())
        core.trustDevice(peer)
        assertTrue(core.getDevice("peer")!!.isTrusted)
        assertEquals(listOf("peer"), core.database.trustedDevices().getAll().map { it.deviceId })
        // As these two asserts show, checkFingerprint returns null on a match and a non-null value
        // on a mismatch.
        assertNull(core.checkFingerprint("peer", "SHA256:peer"))
        assertNotNull(core.checkFingerprint("peer", "SHA256:other"))
        core.untrustDevice("peer")
        assertEquals(false, core.getDevice("peer")!!.isTrusted)
        assertEquals(emptyList<Any>(), core.database.trustedDevices().getAll())
    }
}
