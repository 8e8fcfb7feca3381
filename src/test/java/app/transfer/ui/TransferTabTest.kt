package app.transfer.ui

import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.server.loopbackPeer
import app.server.shutDown
import app.storage.AppEntry
import app.main.MobileTab
import app.zenmevo.node.PeerManager
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.TransferStatus

/** The TRANSFER tab of the app from its own start, sending to and receiving from a second device on loopback. */
@RunWith(RobolectricTestRunner::class)
class TransferTabTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()
    private val viewModel get() = compose.activity.viewModel!!
    private val app get() = PeerManager.instance!!
    private lateinit var peer: PeerManager

    /** The second device: its own identity, database and cache, its server on loopback. */
    @Before fun startPeer() {
        peer = loopbackPeer(RuntimeEnvironment.getApplication(), tmp.newFolder())
        // The app's container outlives a test: start from an empty queue.
        app.transfers.clear()
        app.publishTransfers()
    }

    @After fun stopPeer() {
        app.removeDevicesAt("127.0.0.1", peer.port)
        peer.shutDown()
    }

    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The peer as the app knows it after adding it by address; the peer trusts the app, so it accepts at once. */
    private fun trustingPeer(): DeviceInfo {
        val device = runBlocking { app.addManualPeer("127.0.0.1", peer.port, "") }
        runBlocking { peer.trustDevice(peer.getDevice(app.identity.deviceId)!!) }
        return device
    }

    private fun file(name: String, size: Int) = File(tmp.root, name).apply { writeBytes(Random(size).nextBytes(size)) }

    @Test fun aSentFileShowsOnTheTransferTabAsACardThatEndsVerified() {
        val device = trustingPeer()
        viewModel.sendFiles(device.id, listOf(Uri.fromFile(file("card.bin", 200_000))))
        compose.waitForIdle()
        assertEquals(MobileTab.TRANSFER, viewModel.screenFlow.value)
        waitForText("SHA-256 校验已通过")
        compose.onNodeWithText("card.bin").assertExists()
        compose.onNodeWithText("已完成").assertExists()
        compose.onNodeWithText("195.3 KB / 195.3 KB", substring = true).assertExists()
        compose.onNodeWithText("传输任务队列 (1)").assertExists()
    }

    @Test fun rejectingAnIncomingCardEndsTheSendersTaskCancelled() {
        val app = runBlocking { peer.addManualPeer("127.0.0.1", this@TransferTabTest.app.port, "") }
        peer.peerClient.enqueueUploads(listOf(file("offer.bin", 1000).absolutePath), app, 65_536)
        val id = peer.transfers.keys.single()
        compose.onNodeWithText(MobileTab.TRANSFER.label).performClick()
        waitForText("等待你同意")
        // The sender has its answer and asks for the decision, as by the time a person rejects.
        compose.waitUntil(20_000) { peer.eventLog.entries.value.any { it.action == "AWAIT_ACCEPT" } }
        // The sender sends no UDP: the stale-device prune has dropped it from the app's list by now.
        this@TransferTabTest.app.devices.remove(peer.identity.deviceId)
        compose.onNodeWithContentDescription("拒绝").performClick()
        compose.waitUntil(20_000) { peer.getTransfer(id)?.status == TransferStatus.CANCELLED }
        waitForText("已取消")
    }

    @Test fun anAppEntryIsSentAsLabelAndVersion() {
        val device = trustingPeer()
        val apk = file("base.apk", 5000)
        viewModel.sendEntry(AppEntry("org.example.demo", "Demo: App", "1.2", apk.absolutePath, apk.length(), false), device)
        compose.waitUntil(20_000) { app.transfers.values.any { it.fileName == "Demo_ App_1.2.apk" && it.status == TransferStatus.COMPLETED } }
        assertEquals("Demo_ App_1.2.apk", peer.transfers.values.single().fileName)
    }
}
