package app.transfer.ui

import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import app.chat.ConversationIds
import app.server.DeviceContext
import app.server.shutDown
import app.server.ServerStartCoroutine
import app.main.MobileTab
import app.zenmevo.node.PeerManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.net.ServerSocket
import java.time.Duration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.zenmevo.MainActivity
import org.zenmevo.core.data.ChatMessageEntity

/** The CHAT tab of the app (MainActivity from its own start) talking to a second device on loopback. */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val dir = TemporaryFolder()
    private lateinit var peer: PeerManager
    /** The container MainActivity's view model uses. */
    private val app get() = viewModel.core
    /**
     * The !! holds because startPeer first waits until viewModel is set; reading it earlier would
     * throw.
     */
    private val viewModel get() = compose.activity.viewModel!!

    @Before fun startPeer() = runBlocking {
        compose.waitUntil(10_000) { compose.activity.viewModel != null }
        // The app's own server is bound once boot has started it.
        withTimeout(30_000) { while (app.transferHandler.server == null) delay(100) }
        peer = PeerManager(DeviceContext(RuntimeEnvironment.getApplication(), dir.newFolder("peer")))
        // A port found free, so that no bind fails (bindAvailablePort would first try the app's own).
        val port = ServerSocket(0).use { it.localPort }
        // Receives the server's start result; setup fails unless it is true.
        val started = CompletableDeferred<Boolean>()
        ServerStartCoroutine(peer.scope, port, peer.transferHandler, started, Ref.ObjectRef()).run()
        assertTrue(started.await())
        // The port is recorded on the peer before its local device is read below, and stopPeer
        // uses it again to remove the entry.
        peer.port = port
        app.putDevice(peer.getLocalDevice().copy(ip = "127.0.0.1"))
        peer.putDevice(app.getLocalDevice().copy(ip = "127.0.0.1"))
    }

    @After fun stopPeer() {
        // The app's device entry for the peer is removed before the peer shuts down, because the
        // app's side is not recreated here between tests.
        app.removeDevicesAt("127.0.0.1", peer.port)
        peer.shutDown()
    }

    /** Waits (bounded) for [check]; the main looper's clock moves on meanwhile, as time does on a device. */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(15_000) {
        // Under Robolectric the main looper's clock does not advance by itself. Moving it 50 ms on
        // each check runs delayed messages that would otherwise never fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        check()
    }

    /**
     * Matches by substring, so a label that only contains the text also counts.
     */
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Selects the peer on the UI thread before switching tabs, so the chat tab opens on the peer's
     * conversation.
     */
    private fun openChat() {
        compose.runOnUiThread { viewModel.selectDevice(peer.identity.deviceId) }
        compose.onNodeWithText(MobileTab.CHAT.label).performClick()
        compose.waitForIdle()
    }

    /**
     * Reads up to 10 recent messages in the peer's conversation with the app; first() takes the
     * flow's current value.
     */
    private fun peerMessages() = runBlocking {
        peer.database.chatMessages().getRecent(ConversationIds.conversationKey(peer.identity.deviceId, app.identity.deviceId), 10).first()
    }

    @Test fun textsAndTypingCrossBothWaysAndClearEmptiesTheConversation() {
        openChat()
        // UNDISPATCHED runs the async body until its first suspension right away, so it is already
        // collecting typingEvents before any text is typed and cannot miss the event.
        val typing = peer.scope.async(start = CoroutineStart.UNDISPATCHED) { peer.chatManager.typingEvents.first() }
        compose.onNode(hasSetTextAction()).performTextInput("你好")
        waitFor { typing.isCompleted }
        // The typing event carries the sender's device id, here the app's.
        assertEquals(app.identity.deviceId, typing.getCompleted())

        // A real tap: the send-file button floats at the end of this row and must not take it.
        compose.onNodeWithContentDescription("发送").performClick()
        // The text counts as delivered only once it is stored in the peer's database with the app
        // as sender.
        waitFor { peerMessages().any { it.content == "你好" && it.fromId == app.identity.deviceId } }
        waitForText("已送达")

        // The reverse direction: the peer's typing and text must appear in the app's UI.
        runBlocking { peer.chatManager.sendTyping(app.identity.deviceId) }
        waitForText("正在输入")
        runBlocking { peer.chatManager.sendText(app.identity.deviceId, "收到") }
        waitForText("收到")

        // Fired as a semantics action, so no hit test decides which node receives it.
        compose.onNodeWithContentDescription("清空会话").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("开始与对端互发消息或文件")
        // The view model's list must be empty as well, not only the screen.
        assertEquals(emptyList<Any>(), viewModel.chatMessages.value)
        // With the conversation cleared, the send-file button still opens the sheet whose title
        // begins with this text.
        compose.onNodeWithContentDescription("发送文件").performClick()
        waitForText("发送到 ")
    }

    @Test fun theUnreadBadgeCountsUntilTheChatIsOpened() {
        val peerId = peer.identity.deviceId
        // Both texts are sent before the chat is opened, so both count as unread.
        runBlocking {
            peer.chatManager.sendText(app.identity.deviceId, "一")
            peer.chatManager.sendText(app.identity.deviceId, "二")
        }
        // The CHAT tab's badge shows the sum of these counts.
        waitFor { viewModel.unreadCounts.value[peerId] == 2 }
        openChat()
        waitForText("二")
        // Opening the conversation removes the peer's entry from the map rather than setting it to
        // zero.
        assertEquals(null, viewModel.unreadCounts.value[peerId])
    }

    @Test fun anImageCardOpensItsFullScreenPreview() {
        // An 8x8 PNG written with ImageIO gives the card a real file for its preview.
        val png = File(dir.root, "photo.png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png)
        val key = ConversationIds.conversationKey(app.identity.deviceId, peer.identity.deviceId)
        runBlocking {
            // Written straight into the app's database as a file_card row whose uri points at the
            // PNG, so no transfer is needed.
            app.database.chatMessages().insert(
                ChatMessageEntity("card-1", key, "file_card", peer.identity.deviceId, app.identity.deviceId, "photo.png",
                    System.currentTimeMillis(), "sent", "f-1", "photo.png", png.length(), "image/png", Uri.fromFile(png).toString()),
            )
        }
        openChat()
        waitForText("点击查看大图")
        // Triggered through semantics because the label is matched only by substring inside the
        // card.
        compose.onNodeWithText("点击查看大图", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("用其它应用打开")
        compose.onNodeWithText("分享").assertExists()
    }
}
