/*
 * Covers dialogs and sheets of the running MainActivity: an incoming pairing request from a
 * loopback peer, the send sheet with its app picker, and the protocol log. The pairing tests start
 * a second PeerManager with its own server on a free port and register the two devices with each
 * other at 127.0.0.1. The peer then requests pairing while the test watches the app's dialog
 * through Compose semantics. The app's container is shared across tests, so stopPeer removes the
 * peer's trust and the log test restarts discovery. Waits poll the semantics tree for up to ten
 * seconds.
 */
package app.transfer.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.server.DeviceContext
import app.server.shutDown
import app.server.ServerStartCoroutine
import app.main.MobileTab
import app.zenmevo.node.PeerManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.zenmevo.MainActivity

/** The pairing dialog, the send sheet and the protocol log as the app shows them (MainActivity). */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val dir = TemporaryFolder()
    /**
     * Nullable because only the pairing tests create a peer; stopPeer does nothing when it is
     * null.
     */
    private var peer: PeerManager? = null

    private val viewModel get() = compose.activity.viewModel!!
    private val core get() = viewModel.core

    /**
     * With present = false, it waits until the text has disappeared; either way it fails after 10
     * s.
     */
    private fun waitForText(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }

    /** A second device on loopback that knows the app and asks it to pair; the app knows it too. */
    private fun requestPairingFromPeer(): Pair<PeerManager, app.pairing.PairingResult> {
        // The peer must not contact the app before the app's server is bound.
        compose.waitUntil(30_000) { core.transferHandler.server != null }
        val other = PeerManager(DeviceContext(RuntimeEnvironment.getApplication(), dir.newFolder("peer")))
        peer = other
        // A free port of its own: trying the app's taken one would leave Ktor's bind error uncaught.
        other.port = java.net.ServerSocket(0).use { it.localPort }
        // run() executes inside runBlocking; its start result is not checked.
        runBlocking { ServerStartCoroutine(other.scope, other.port, other.transferHandler, CompletableDeferred(), Ref.ObjectRef()).run() }
        // The app's device as the peer will reach it, with the loopback address replacing the
        // reported one.
        val app = core.getLocalDevice().copy(ip = "127.0.0.1")
        other.putDevice(app)
        core.putDevice(other.getLocalDevice().copy(ip = "127.0.0.1"))
        // The result supplies the code that the tests look for in the dialog and the requestId
        // passed back to confirmPairing.
        return other to runBlocking { other.pairingManager.requestPairing(app) }
    }

    /** The app's container is shared with later tests: it forgets the peer's trust. */
    @After fun stopPeer() {
        peer?.let {
            // Untrusts through the process-wide PeerManager.instance, so the next test does not
            // start with this peer trusted.
            runBlocking { PeerManager.instance!!.untrustDevice(it.identity.deviceId) }
            it.shutDown()
        }
    }

    @Test fun aPeersRequestShowsItsCodeAndAcceptingFromTheDialogTrustsThePeer() {
        val (other, request) = requestPairingFromPeer()
        // The peer's code appears in the app's dialog; after accepting, the test waits for the
        // code to disappear.
        waitForText(request.code)
        compose.onNodeWithText("收到配对请求").assertExists()
        compose.onNodeWithText("确认配对").performClick()
        waitForText(request.code, present = false)
        // The app's answer has reached the peer; then the peer accepts too.
        compose.waitUntil(10_000) { core.eventLog.entries.value.any { it.summary == "已回传配对决定: 同意" } }
        runBlocking { other.pairingManager.confirmPairing(request.requestId, true) }
        compose.waitUntil(10_000) { core.getDevice(other.identity.deviceId)?.isTrusted == true }
    }

    @Test fun theCountdownEndsTheDialog() {
        val (_, request) = requestPairingFromPeer()
        waitForText(request.code)
        // Moves the Compose clock 61 seconds ahead, so the countdown runs out without real
        // waiting. The view model's pending pairing must be cleared as well as the dialog.
        compose.mainClock.advanceTimeBy(61_000)
        waitForText(request.code, present = false)
        assertNull(viewModel.pendingPairing.value)
    }

    @Test fun theSendButtonOpensTheSendSheetWithItsChoices() {
        // A copy of the app's own device with a different id and name is enough to select it and
        // title the sheet.
        val device = core.getLocalDevice().copy(id = "peer-1", name = "Peer One", ip = "127.0.0.1")
        core.putDevice(device)
        compose.runOnUiThread { viewModel.selectDevice("peer-1") }
        compose.onNodeWithContentDescription("发送文件").performClick()
        waitForText("发送到 Peer One")
        compose.onNodeWithText("照片/视频").assertExists()
        compose.onNodeWithText("文档").assertExists()
        // An installed app with a readable APK: its row reads its label and version.
        val apk = dir.newFile("base.apk").apply { writeBytes(ByteArray(100)) }
        shadowOf(compose.activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.ledger"
            versionName = "2.0.1"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.ledger"; nonLocalizedLabel = "记账本"; sourceDir = apk.path }
        })
        compose.onNodeWithText("应用").performClick()
        waitForText("选择要发送的应用")
        waitForText("记账本 2.0.1")
    }

    @Test fun theProtocolLogListsAProbeFiltersByProtocolAndClears() {
        compose.waitUntil(30_000) { core.transferHandler.server != null }
        // A probe from the app's client to its own server produces the logged POST /api/probe
        // line.
        runBlocking { core.peerClient.probeDevice("127.0.0.1", core.port) }
        compose.onNodeWithText(MobileTab.SETTINGS.label).performClick()
        // Settings is a scrolling list, so the log entry is scrolled into view before the click.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("查看协议日志"))
        compose.onNodeWithText("查看协议日志").performClick()
        waitForText("POST /api/probe")
        // onFirst because more than one node can carry the label UDP; choosing it hides the HTTP
        // probe line.
        compose.onAllNodesWithText("UDP").onFirst().performClick()
        waitForText("POST /api/probe", present = false)
        compose.onNodeWithText("清空").performClick()
        // After clearing, the count in the log's title reads zero.
        waitForText("协议日志 (0)")
        // The app's container is shared with later tests: restart discovery so its log shows it running.
        core.udpDiscovery.stop()
        core.udpDiscovery.start()
    }
}
