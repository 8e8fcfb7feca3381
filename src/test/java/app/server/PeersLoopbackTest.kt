package app.server

import android.app.Application
import app.chat.ConversationIds
import app.zenmevo.node.PeerManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.zenmevo.core.model.DeviceInfo

/**
 * Two app containers, each with its own identity, database and HTTP/WS server on 127.0.0.1,
 * talking to each other the way two devices do: pairing, chat and the speed test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeersLoopbackTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var a: PeerManager
    private lateinit var b: PeerManager

    /**
     * Each container gets its own folder, so identity, database and cache stay apart.
     */
    private fun container(name: String): PeerManager = loopbackPeer(RuntimeEnvironment.getApplication(), dir.newFolder(name))

    /** What the other side learns about this device: itself, reachable on loopback. */
    private fun PeerManager.asPeer(): DeviceInfo = getLocalDevice().copy(ip = "127.0.0.1")

    /**
     * Re-evaluates check every 50 ms for up to 15 s; a timeout becomes a test failure naming what
     * was awaited.
     */
    private suspend fun waitUntil(what: String, check: suspend () -> Boolean) {
        try {
            withTimeout(15_000) { while (!check()) delay(50) }
        } catch (e: TimeoutCancellationException) {
            fail("timed out waiting for $what")
        }
    }

    @Before fun start() {
        // Set before either container is built, so it is in place when their servers bind.
        System.setProperty("zenmevo.http.host", "127.0.0.1")
        a = container("a")
        b = container("b")
        // With no discovery running, each side is told about the other directly, at its loopback
        // address.
        a.putDevice(b.asPeer())
        b.putDevice(a.asPeer())
    }

    @After fun stop() {
        // Runs for both containers even when a test fails, stopping servers, scopes and databases.
        for (core in listOf(a, b)) core.shutDown()
    }

    @Test fun bothSidesSeeTheSameCodeAndBothAcceptingTrustsEachOther() = runBlocking {
        // The next line reads b's event at once, so by the time this call returns the request has
        // reached b.
        val request = a.pairingManager.requestPairing(a.getDevice(b.identity.deviceId)!!)
        val incoming = b.pairingEvents.replayCache.last()!!
        assertEquals("incoming", incoming.direction)
        assertEquals(request.requestId, incoming.requestId)
        // Both sides hold the same request id and the same code.
        assertEquals(request.code, incoming.code)
        a.pairingManager.confirmPairing(request.requestId, true)
        // a's acceptance alone trusts nothing; trust also waits for b's answer.
        assertFalse(a.getDevice(b.identity.deviceId)!!.isTrusted)
        b.pairingManager.confirmPairing(incoming.requestId, true)
        waitUntil("both trusted") {
            a.getDevice(b.identity.deviceId)!!.isTrusted && b.getDevice(a.identity.deviceId)?.isTrusted == true
        }
        // b stores exactly one trusted row, for a.
        assertEquals(1, b.database.trustedDevices().getAll().size)
    }

    @Test fun oneRejectionLeavesNeitherSideTrusted() = runBlocking {
        val request = a.pairingManager.requestPairing(a.getDevice(b.identity.deviceId)!!)
        a.pairingManager.confirmPairing(request.requestId, true)
        // b answers under a's request id, because both sides share it.
        b.pairingManager.confirmPairing(request.requestId, false)
        waitUntil("both sessions closed") {
            a.pairingManager.pendingSessions.isEmpty() && b.pairingManager.pendingSessions.isEmpty()
        }
        // Gives any late trust write time to land before checking that none happened.
        delay(300)
        assertFalse(a.getDevice(b.identity.deviceId)!!.isTrusted)
        assertTrue(b.database.trustedDevices().getAll().isEmpty())
        assertTrue(a.database.trustedDevices().getAll().isEmpty())
    }

    @Test fun aTrustedDeviceWithAChangedKeyIsRefused() = runBlocking {
        // b already trusts a under a fingerprint other than a's real one, so a's request must be
        // refused.
        b.trustDevice(a.asPeer().copy(publicKeyFingerprint = "SHA256:0000:0000:0000:0000:0000:0000:0000:0000"))
        val error = runCatching { a.pairingManager.requestPairing(a.getDevice(b.identity.deviceId)!!) }.exceptionOrNull()
        // The refusal's message must contain 指纹.
        assertTrue(error?.message, error?.message?.contains("指纹") == true)
        // The refused request leaves no pending session at b.
        assertTrue(b.pairingManager.pendingSessions.isEmpty())
    }

    @Test fun textFromEitherSideIsDeliveredAckedAndStoredUnderOneKey() = runBlocking {
        // The side with the higher id writes first: it has to open the session itself.
        val (high, low) = listOf(a, b).sortedByDescending { it.identity.deviceId }
        val highId = high.identity.deviceId
        val lowId = low.identity.deviceId
        // conversationKey is symmetric, so both ends store the chat under the same key.
        val key = ConversationIds.conversationKey(highId, lowId)
        assertEquals(key, ConversationIds.conversationKey(lowId, highId))

        val first = high.chatManager.sendText(lowId, "你好")
        waitUntil("the ack on the sender") {
            // The ack has arrived once the sender's only stored copy reads delivered.
            high.database.chatMessages().getRecent(key, 10).first().singleOrNull()?.status == "delivered"
        }
        val received = low.database.chatMessages().getRecent(key, 10).first().single()
        assertEquals(first.msgId, received.msgId)
        assertEquals("你好", received.content)
        assertEquals(highId, received.fromId)
        // The receiver counts one unread message under the sender's id.
        assertEquals(1, low.unreadCounts.value[highId])

        val reply = low.chatManager.sendText(highId, "收到")
        // Both sides must end with the same two messages, the first and then the reply, in time
        // order.
        waitUntil("the reply on both sides") {
            listOf(high, low).all { core ->
                core.database.chatMessages().getRecent(key, 10).first().map { it.msgId } == listOf(first.msgId, reply.msgId)
            }
        }
    }

    @Test fun speedTestRunsDownloadThenUploadAndReportsAverages() = runBlocking {
        val tester = a.speedTester
        val peer = a.getDevice(b.identity.deviceId)!!
        // The state is seeded with the peer, the download phase and a 4000 ms duration before the
        // run starts.
        tester.state.value = SpeedTestResult(peer.id, peer.name, TransferPhase.DOWNLOAD, durationMs = 4000)
        SpeedTestRunner(4, tester, peer).run()
        val result = tester.stateFlow.value
        // result.error is the assertion message, so a failure shows why the run ended.
        assertEquals(result.error, TransferPhase.DONE, result.phase)
        assertTrue(result.downloadAvgBps > 0 && result.uploadAvgBps > 0)
        assertTrue(result.downloadBytes > 0 && result.uploadBytes > 0)
        val phases = result.samples.map { it.phase }
        // distinct keeps first-appearance order, so the samples begin with downloads, uploads come
        // later, and no other phase is sampled.
        assertEquals(listOf(TransferPhase.DOWNLOAD, TransferPhase.UPLOAD), phases.distinct())
    }

    @Test fun aPeerThatIsGoneFailsTheSpeedTestAndTheChatSend() = runBlocking {
        val peer = a.getDevice(b.identity.deviceId)!!
        // b's entry stays in a's list, but nothing answers at its address.
        b.transferHandler.stop()
        val tester = a.speedTester
        SpeedTestRunner(2, tester, peer).run()
        assertEquals(TransferPhase.FAILED, tester.state.value.phase)
        assertNotEquals(null, tester.state.value.error)
        // sendText throws when the peer cannot be reached.
        val sent = runCatching { a.chatManager.sendText(peer.id, "还在吗") }
        assertTrue(sent.isFailure)
        val key = ConversationIds.conversationKey(a.identity.deviceId, peer.id)
        // The message is still stored on the sender, with its status left at sent because no ack
        // came.
        assertEquals("sent", a.database.chatMessages().getRecent(key, 10).first().single().status)
    }
}
