/*
 * Sends real files between two loopback containers through peerClient and checks both ends. The
 * cases are whole, hash-verified delivery; a receiver that cannot save; pause and resume; and
 * cancel or reject while the receiver decides. Each peer() gets its own folder and is shut down
 * after the test. Devices meet through the HTTP probe of addManualPeer, and trust on the receiver
 * decides whether a send is accepted at once or waits. Progress is read by polling each side's
 * transfer state while the test thread sleeps.
 */
package app.server

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.zenmevo.node.PeerManager
import kotlin.random.Random
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.TransferStatus

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferClientTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every container made by peer(), so that tearDown can stop all of them.
     */
    private val peers = mutableListOf<PeerManager>()

    @After fun tearDown() {
        peers.forEach { it.shutDown() }
    }

    /** A device of its own in this process: identity, database and cache apart, its server on loopback. */
    private fun peer(): PeerManager {
        val core = loopbackPeer(app, tmp.newFolder())
        peers += core
        return core
    }

    /** Adds [other] by address, as the "add device" form does: it is probed over HTTP. */
    private fun PeerManager.add(other: PeerManager): DeviceInfo = runBlocking { addManualPeer("127.0.0.1", other.port, "") }

    /**
     * Trusts the device entry that an earlier probe left in this container; the !! throws if no
     * probe has listed other.
     */
    private fun PeerManager.trust(other: PeerManager) = runBlocking { trustDevice(getDevice(other.identity.deviceId)!!) }

    /**
     * Seeding Random with the size makes the content repeatable for a given size.
     */
    private fun file(size: Int) = tmp.newFile().apply { writeBytes(Random(size).nextBytes(size)) }

    /**
     * Polls done every 5 ms on the test thread for up to 30 s, then fails with an
     * IllegalStateException naming what was awaited.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting: $what" }
            Thread.sleep(5)
        }
    }

    private fun PeerManager.status(id: String) = getTransfer(id)?.status

    @Test fun aFileSentToAProbedPeerArrivesWholeAndVerified() {
        val sender = peer()
        val receiver = peer()
        // The probe returns the receiver's device info, which carries its identity id.
        val device = sender.add(receiver)
        assertEquals(receiver.identity.deviceId, device.id)
        // The probe listed the sender at the receiver; a trusted sender is accepted at once.
        receiver.trust(sender)
        val source = file(300_000)
        // Queues one upload in 65,536-byte chunks; its id is the only key in sender.transfers.
        sender.peerClient.enqueueUploads(listOf(source.absolutePath), device, 65_536)
        val id = sender.transfers.keys.single()
        await("sent") { sender.status(id) == TransferStatus.COMPLETED }

        val sent = sender.getTransfer(id)!!
        assertEquals(true, sent.hashVerified)
        // receivedBytes on the sender counts the bytes the receiver took, all 300,000 here.
        assertEquals(300_000L, sent.receivedBytes)
        val got = receiver.getTransfer(id)!!
        assertEquals(TransferStatus.COMPLETED, got.status)
        assertEquals(true, got.hashVerified)
        // The hash the sender declared equals the hash the receiver computed.
        assertEquals(sent.sha256, got.calculatedSha256)
        // The receiver records the file under the source's own name.
        assertEquals(source.name, runBlocking { receiver.database.receivedFiles().getAllOnce() }.single().fileName)
    }

    @Test fun aFileThePeerCannotSaveFailsAtTheSender() {
        val sender = peer()
        val receiver = peer()
        val device = sender.add(receiver)
        receiver.trust(sender)
        // The save folder the receiver chose is gone.
        receiver.localSettings.value = receiver.localSettings.value.copy(customSaveTreeUri = "content://com.android.externalstorage.documents/tree/primary%3AGone")
        sender.peerClient.enqueueUploads(listOf(file(1000).absolutePath), device, 65_536)
        val id = sender.transfers.keys.single()
        // Waits for either end state, so that a failure is caught at once instead of running into
        // the timeout.
        await("sent") { sender.status(id).let { it == TransferStatus.COMPLETED || it == TransferStatus.FAILED } }
        assertEquals(TransferStatus.FAILED, sender.status(id))
        // The failed save ends the task on both sides, and no received-file row is written.
        assertEquals(TransferStatus.FAILED, receiver.status(id))
        assertTrue(runBlocking { receiver.database.receivedFiles().getAllOnce() }.isEmpty())
    }

    @Test fun aPausedSendResumesFromTheReceiversOffset() {
        val sender = peer()
        val receiver = peer()
        val device = sender.add(receiver)
        receiver.trust(sender)
        // 4 shl 20 is 4,194,304 bytes, or 64 chunks of 65,536, enough that the pause lands
        // mid-file.
        val source = file(4 shl 20)
        sender.peerClient.enqueueUploads(listOf(source.absolutePath), device, 65_536)
        val id = sender.transfers.keys.single()
        // Waiting for the first chunk means the upload loop is already running when the pause flag
        // is set.
        await("first chunk") { (sender.getTransfer(id)?.receivedBytes ?: 0) > 0 }
        // The loop stops before its next chunk.
        sender.peerClient.controls[id]!!.paused.set(true)
        await("paused") { sender.status(id) == TransferStatus.PAUSED }
        // The offset reached at the pause, which stays below the file's length.
        val offset = sender.getTransfer(id)!!.receivedBytes
        assertTrue(offset < source.length())
        // Both ends agree on this offset, which is where the resumed upload must continue.
        assertEquals(offset, receiver.getTransfer(id)!!.receivedBytes)

        // Resumes from the receiver's offset; the RESUME event checked below shows that this path
        // ran.
        sender.peerClient.resumeTransfer(id)
        await("resumed and sent") { sender.status(id) == TransferStatus.COMPLETED }
        // A hash match over the whole file shows that both parts were joined at the right offset.
        assertEquals(true, receiver.getTransfer(id)!!.hashVerified)
        assertTrue(sender.eventLog.entries.value.any { it.action == "RESUME" })
    }

    @Test fun cancellingWhileThePeerDecidesCancelsItThereToo() {
        val sender = peer()
        val receiver = peer()
        // Not trusted: the request waits for the receiver's answer.
        val device = sender.add(receiver)
        // The sender is untrusted, so the receiver holds the request as PENDING.
        sender.peerClient.enqueueUploads(listOf(file(1000).absolutePath), device, 65_536)
        val id = sender.transfers.keys.single()
        await("request") { receiver.status(id) == TransferStatus.PENDING }
        // Cancelling marks the sender CANCELLED at once; the receiver learns later, hence the
        // await.
        sender.peerClient.cancelTransfer(id)
        assertEquals(TransferStatus.CANCELLED, sender.status(id))
        await("peer told") { receiver.status(id) == TransferStatus.CANCELLED }
    }

    @Test fun aRejectedSendEndsCancelledAtTheSender() {
        val sender = peer()
        val receiver = peer()
        val device = sender.add(receiver)
        sender.peerClient.enqueueUploads(listOf(file(1000).absolutePath), device, 65_536)
        val id = sender.transfers.keys.single()
        // The sender has its answer and asks for the decision, as by the time a person rejects.
        await("request") { sender.eventLog.entries.value.any { it.action == "AWAIT_ACCEPT" } }
        // The receiver rejects the first request through its own handler.
        receiver.transferHandler.cancelTransfer(id)
        await("sender told") { sender.status(id) == TransferStatus.CANCELLED }

        // A reject whose notice finds no server at the sender: the sender learns it by asking.
        sender.transferHandler.stop()
        // A second request, sent after the sender's server was stopped so that the reject notice
        // cannot arrive.
        sender.peerClient.enqueueUploads(listOf(file(1000).absolutePath), device, 65_536)
        // The new task is the only key besides the first one.
        val second = (sender.transfers.keys - id).single()
        // Both requests have reached the point of waiting for the decision.
        await("second request") { sender.eventLog.entries.value.count { it.action == "AWAIT_ACCEPT" } == 2 }
        receiver.transferHandler.cancelTransfer(second)
        // With no notice reaching it, the sender can only end up CANCELLED by asking the receiver.
        await("sender done waiting") { sender.status(second) == TransferStatus.CANCELLED }
    }
}
