package app.transfer.ui

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.transfer3.ConnectionMode
import app.zenmevo.node.PeerManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType

/** The tab bodies as the app shows them: MainActivity from the app's own start. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val viewModel get() = compose.activity.viewModel!!

    private fun open(mode: ConnectionMode) {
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
        assertEquals(ConnectionMode.CHAT, viewModel.screenFlow.value)
        assertEquals("peer-1", viewModel.selectedIdFlow.value)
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
        open(ConnectionMode.FILES)
        waitForText("暂无接收文件")
        compose.onNodeWithText("共 0 个文件", substring = true).assertExists()
    }
}
