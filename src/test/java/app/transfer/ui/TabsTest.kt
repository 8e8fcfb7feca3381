package app.transfer.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.server.loopbackPeer
import app.server.shutDown
import app.server.TransferPhase
import app.main.MobileTab
import app.util.FileNetUtils
import app.zenmevo.node.PeerManager
import java.io.File
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType

/** The tab bodies as the app shows them: MainActivity from the app's own start. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()

    private val viewModel get() = compose.activity.viewModel!!
    private val core get() = PeerManager.instance!!
    private val peers = mutableListOf<PeerManager>()

    /** The app's container is shared by every test in this process: what a test added to it goes. */
    @After fun stopPeers() = peers.forEach {
        runBlocking { core.untrustDevice(it.identity.deviceId) }
        core.removeDevicesAt("127.0.0.1", it.port)
        it.shutDown()
    }

    /** A second device in this process: its own identity and database, its server on loopback. */
    private fun secondPeer(): PeerManager {
        val peer = loopbackPeer(compose.activity.application, tmp.newFolder())
        peers += peer
        return peer
    }

    private fun open(mode: MobileTab) {
        compose.onNodeWithText(mode.label).performClick()
        compose.waitForIdle()
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun radarListsAKnownDeviceAndItsChatActionOpensThatChat() {
        val core = PeerManager.instance!!
        core.putDevice(DeviceInfo("peer-1", "Peer One", DeviceType.ANDROID, "127.0.0.1", 1, "SHA256:peer-1", System.currentTimeMillis() + 60_000))
        compose.waitUntil(10_000) { viewModel.devices.value.any { it.id == "peer-1" } }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Peer One"))
        compose.onNodeWithText("127.0.0.1:1", substring = true).assertExists()
        // The list is newest first (this device was last seen latest), so the first card is its.
        compose.onAllNodesWithText("发消息").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        assertEquals(MobileTab.CHAT, viewModel.screenFlow.value)
        assertEquals("peer-1", viewModel.selectedIdFlow.value)
    }

    @Test fun theRadarHeaderShowsARunningProbeAndTheVisibility() {
        compose.onNodeWithText("主动探测局域网").performClick()
        waitForText("正在探测…")
        // The label stays at least 1.2 s of the main looper's clock after the announcements.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasText("主动探测局域网")).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription("隐身").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("允许被发现")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("允许被发现").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("隐身")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun addByIpRefusesAnAddressWithoutFourPartsAndPortZero() {
        compose.onNodeWithText("手动 IP").performClick()
        waitForText("手动直连探测")
        compose.onNodeWithText("对端 IP").performTextReplacement("1.2.3")
        compose.onNodeWithText("开始探测").performClick()
        waitForText("请输入合法的 IPv4 地址")
        compose.onNodeWithText("对端 IP").performTextReplacement("127.0.0.1")
        compose.onNodeWithText("端口").performTextReplacement("0")
        compose.onNodeWithText("开始探测").performClick()
        waitForText("端口必须是 1~65535")
    }

    @Test fun anEmptyFilesTabShowsTheEmptyCard() {
        open(MobileTab.FILES)
        waitForText("暂无接收文件")
        compose.onNodeWithText("共 0 个文件", substring = true).assertExists()
    }

    @Test fun addByIpAddsAReachablePeerAsACardAndItsRemoveDropsTheManualNode() {
        val peer = secondPeer()
        val fingerprint = peer.identity.fingerprint
        compose.onNodeWithText("手动 IP").performClick()
        waitForText("手动直连探测")
        compose.onNodeWithText("对端 IP").performTextReplacement("127.0.0.1")
        compose.onNodeWithText("端口").performTextReplacement(peer.port.toString())
        compose.onNodeWithText("备注名（可留空）").performTextReplacement("书房电脑")
        compose.onNodeWithText("开始探测").performClick()
        // The probe answered: the dialog closes and the device is listed as a manual card.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("手动直连探测")).fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(fingerprint))
        compose.onNode(hasText("书房电脑") and hasAnySibling(hasText(fingerprint))).assertExists()
        compose.onNode(hasText("127.0.0.1:${peer.port}", substring = true) and hasAnySibling(hasText(fingerprint))).assertExists()
        assertEquals(true, viewModel.devices.value.single { it.id == peer.identity.deviceId }.isManual)
        // Not paired: its card offers pairing and no untrust; trusted, the untrust button in its place.
        val card = hasAnySibling(hasText(fingerprint))
        compose.onNode(hasText("发起 6 位动态码配对") and card).assertExists()
        compose.onNode(hasContentDescription("解除信任关系") and card).assertDoesNotExist()
        runBlocking { core.trustDevice(core.getDevice(peer.identity.deviceId)!!) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("解除信任关系") and card).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("发起 6 位动态码配对") and card).assertDoesNotExist()
        // The peer probes the app in turn: the entry stays manual, so the stale-device prune keeps it.
        runBlocking { peer.peerClient.probeDevice("127.0.0.1", core.port) }
        assertEquals(true, core.getDevice(peer.identity.deviceId)!!.isManual)

        compose.onNode(hasContentDescription("移除此手动节点") and hasAnySibling(hasText(fingerprint)))
            .performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { viewModel.devices.value.none { it.id == peer.identity.deviceId } }
        assertTrue(runBlocking { core.database.manualPeers().getAll() }.none { it.port == peer.port })
    }

    @Test fun aReceivedFileIsListedOpensAsViewIsRemovedAfterAskingAndItsSendersRecordsClear() {
        val peer = secondPeer()
        // The peer adds this device by address; its probe lists the peer here, which is then trusted
        // so its file is accepted at once.
        val device = runBlocking { peer.addManualPeer("127.0.0.1", core.port, "") }
        runBlocking { core.trustDevice(core.getDevice(peer.identity.deviceId)!!) }
        val source = File(tmp.newFolder(), "报告.txt").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val other = File(tmp.newFolder(), "附件.txt").apply { writeBytes(ByteArray(10)) }
        peer.peerClient.enqueueUploads(listOf(source.absolutePath, other.absolutePath), device, 65_536)
        // The app's container is a process-wide singleton that outlives each Robolectric test, and in a
        // later test its Room queries are not run again on new rows: the tab is opened once the row
        // is stored.
        compose.waitUntil(10_000) { runBlocking { core.database.receivedFiles().getAllOnce() }.size == 2 }
        val row = runBlocking { core.database.receivedFiles().getAllOnce() }.single { it.fileName == "报告.txt" }
        open(MobileTab.FILES)
        waitForText("共 2 个文件")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("报告.txt"))
        waitForText("${FileNetUtils.formatFileSize(3000)} · 来自 ${peer.getLocalDevice().name}")
        compose.onNodeWithText("报告.txt").assertExists()

        // The "已接收" snackbar may cover the card on this small screen, so the buttons are clicked
        // through their semantics.
        compose.onNode(hasContentDescription("打开") and hasAnySibling(hasText("报告.txt"))).performSemanticsAction(SemanticsActions.OnClick)
        // The activity asked for the notification permission on start; the chooser comes after it.
        var chooser: Intent? = null
        compose.waitUntil(10_000) {
            shadowOf(compose.activity.application).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null
        }
        val view = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse(row.savedUri), view.data)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        compose.onNode(hasContentDescription("移除记录") and hasAnySibling(hasText("报告.txt"))).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("从列表中移除？")
        assertNotNull(runBlocking { core.database.receivedFiles().getByFileId(row.fileId) })
        compose.onNodeWithText("移除记录").performClick()
        compose.waitUntil(10_000) { runBlocking { core.database.receivedFiles().getByFileId(row.fileId) } == null }
        compose.onNodeWithText("从列表中移除？").assertDoesNotExist()

        // The sender's button clears its remaining records.
        val clear = hasText("清空 ${peer.getLocalDevice().name} 的", substring = true)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(clear)
        compose.onNode(clear).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { runBlocking { core.database.receivedFiles().getAllOnce() }.isEmpty() }
    }

    private fun pickForSpeedTest(name: String) {
        open(MobileTab.SPEED)
        compose.onNodeWithText("开始测速").assertExists()
        compose.onAllNodes(hasText("(127.0.0.1)", substring = true)).onFirst().performClick()
        compose.onNode(hasText("$name (127.0.0.1)") and hasAnyAncestor(isPopup())).performClick()
        compose.onNodeWithText("5秒").performClick()
        compose.waitForIdle()
    }

    @Test fun aSpeedTestFromTheTabStopsCancelledRunsToItsResultAndReportsAGonePeer() {
        val peer = secondPeer()
        val device = peer.getLocalDevice().copy(ip = "127.0.0.1", name = "测速对端", lastSeen = System.currentTimeMillis() + 60_000)
        core.putDevice(device)
        pickForSpeedTest("测速对端")
        val state = core.speedTester.stateFlow
        compose.onNodeWithText("开始测速").performClick()
        waitForText("正在测下行")
        assertEquals(device.id, state.value.peerId)
        compose.onNodeWithText("停止测试").performClick()
        compose.waitUntil(30_000) { state.value.phase == TransferPhase.CANCELLED }
        waitForText("开始测速")

        compose.onNodeWithText("开始测速").performClick()
        compose.waitUntil(60_000) { !state.value.isActive }
        val result = state.value
        assertEquals(result.error, TransferPhase.DONE, result.phase)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("累计 下行", substring = true))
        waitForText("累计 下行 ${FileNetUtils.formatFileSize(result.downloadBytes)} · 上行 ${FileNetUtils.formatFileSize(result.uploadBytes)}")

        // The peer left between the list's last update and the tap.
        core.devices.remove(device.id)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("开始测速"))
        compose.onNodeWithText("开始测速").performClick()
        waitForText("对端已离线")
        assertEquals(result, state.value)
    }
}
