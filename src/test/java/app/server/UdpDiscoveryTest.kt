/*
 * Checks UDP discovery end to end over loopback by running real UdpDiscovery instances on free
 * ports. Each instance announces to a chosen target port and adds every device it lists to a
 * blocking queue. Tests poll those queues with timeouts, so a missing or wrong announcement shows
 * up as null after the wait rather than as a hang. Every instance built through the helper is
 * recorded, so tearDown can stop it before cancelling the shared IO scope. One test also sends raw
 * JSON DiscoveryPackets from a plain socket to act as an outside peer.
 */
package app.server

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.config.AppDefaults
import app.zenmevo.node.EventLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType
import org.zenmevo.core.model.DiscoveryPacket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UdpDiscoveryTest {
    /**
     * SupervisorJob keeps a failure in one child coroutine from cancelling its siblings, so the
     * discovery instances of a test run independently; the IO dispatcher suits blocking socket
     * work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Filled by discovery(); tearDown stops each entry so no instance keeps running into the next
     * test.
     */
    private val started = mutableListOf<UdpDiscovery>()

    /**
     * Instances are stopped first, while the scope they were given is still active, and only then
     * is the scope cancelled.
     */
    @After fun tearDown() {
        started.forEach { it.stop() }
        scope.cancel()
    }

    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed at once, so the
     * number is only likely to be free when the caller binds it later.
     */
    private fun freePort() = DatagramSocket(0).use { it.localPort }

    private fun device(id: String, httpPort: Int, discoverable: Boolean = true) =
        DeviceInfo(id, "dev $id", DeviceType.ANDROID, "127.0.0.1", httpPort, "SHA256:$id", 0L, discoverable)

    /** A discovery on [port] that announces to 127.0.0.1:[target] and queues what it lists. */
    private fun discovery(local: DeviceInfo, port: Int, target: Int, seen: LinkedBlockingQueue<DeviceInfo>) =
        UdpDiscovery(
            ApplicationProvider.getApplicationContext(), scope, EventLog(),
            onDeviceInfo = { seen.add(it) }, getLocalDevice = { local }, emitSignal = {},
            port = port, targetHost = "127.0.0.1", targetPort = target,
        ).also { started += it }

    /**
     * A announces to B's port and B announces to A's, so each should list the other. The listed
     * port is the HTTP port from the sender's DeviceInfo (50002), not B's UDP port pB.
     */
    @Test fun twoInstancesOnLoopbackListEachOther() {
        val pA = freePort()
        val pB = freePort()
        val seenByA = LinkedBlockingQueue<DeviceInfo>()
        val seenByB = LinkedBlockingQueue<DeviceInfo>()
        discovery(device("ls-a", 50001), pA, pB, seenByA).start()
        discovery(device("ls-b", 50002), pB, pA, seenByB).start()

        // poll returns null once five seconds pass, and assertNotNull turns that into a failure.
        val b = seenByA.poll(5, TimeUnit.SECONDS)
        assertNotNull(b)
        assertEquals("ls-b", b!!.id)
        assertEquals("127.0.0.1", b.ip)
        assertEquals(50002, b.port)
        assertEquals("ls-a", seenByB.poll(5, TimeUnit.SECONDS)?.id)
    }

    /**
     * C's own announcements arrive on its own port and D is not discoverable, so C's queue must
     * stay empty for the whole 1.5 s wait.
     */
    @Test fun ownPacketsAndHiddenDevicesAreNotListed() {
        val pC = freePort()
        val seenByC = LinkedBlockingQueue<DeviceInfo>()
        // C announces to its own port; D is hidden and would announce to C.
        discovery(device("ls-c", 50003), pC, pC, seenByC).start()
        // D listens on another free port and targets C; its own queue is never read.
        discovery(device("ls-d", 50004, discoverable = false), freePort(), pC, LinkedBlockingQueue()).start()
        assertNull(seenByC.poll(1500, TimeUnit.MILLISECONDS))
    }

    /**
     * A plain socket plays the peer: it sends one probe to B's port and reads what B sends back,
     * since B's target port is this socket's port.
     */
    @Test fun aProbeIsAnsweredWithOneAnnouncement() {
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { peer ->
            peer.soTimeout = 4000
            val pB = freePort()
            val seenByB = LinkedBlockingQueue<DeviceInfo>()
            discovery(device("ls-b", 50002), pB, peer.localPort, seenByB).start()
            // Encoded with the app's shared JSON configuration, so the field names and defaults
            // match the packets the app itself produces.
            val probe = AppDefaults.json.encodeToString(
                DiscoveryPacket.serializer(),
                DiscoveryPacket(id = "ls-p", name = "pc", type = DeviceType.PC_LINUX, port = 50009,
                    fp = "SHA256:p", discoverable = true, probe = true),
            ).toByteArray()
            peer.send(DatagramPacket(probe, probe.size, InetAddress.getByName("127.0.0.1"), pB))

            // B lists the prober with the type from the packet, PC_LINUX.
            assertEquals(DeviceType.PC_LINUX, seenByB.poll(3, TimeUnit.SECONDS)?.type)
            // B's start burst are probes too; the answer is the announcement that asks for none.
            var answer: DiscoveryPacket
            // Reads until a packet with probe false arrives, skipping B's start packets. Only
            // dp.length bytes are decoded, so unused buffer space is never parsed.
            do {
                val buf = ByteArray(4096)
                val dp = DatagramPacket(buf, buf.size)
                peer.receive(dp)
                answer = AppDefaults.json.decodeFromString(DiscoveryPacket.serializer(), String(buf, 0, dp.length))
            } while (answer.probe)
            assertEquals("ls-b", answer.id)
            assertFalse(answer.probe)
        }
    }
}
