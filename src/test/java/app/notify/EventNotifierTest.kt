/*
 * Drives the real ZenmeVoService under Robolectric and checks the notifications it posts for
 * finished or failed transfers and for incoming chat. Events enter through the PeerManager the
 * service holds. The service's collectors react on the main looper, so each step idles that looper
 * before reading the shadow NotificationManager. The tests check notification ids and the open_tab
 * extra of each content intent.
 */
package app.notify

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.zenmevo.node.PeerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.ChatMessageType
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import org.zenmevo.service.ZenmeVoService

@RunWith(RobolectricTestRunner::class)
// The plain Application: ZenmeVoApp would boot the HTTP server and discovery, which these tests don't use;
// each test gets its own container (the PeerManager singleton is reset).
@Config(application = Application::class)
class EventNotifierTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
    private lateinit var core: PeerManager

    /** The service's collectors run on its lifecycleScope; events reach them through the container. */
    @Before fun startService() {
        // Cleared so that the service builds a fresh container instead of reusing one from an
        // earlier test.
        PeerManager.instance = null
        // create() followed by startCommand runs the service's start path; core is the container
        // that its collectors listen to.
        core = Robolectric.buildService(ZenmeVoService::class.java).create().startCommand(0, 1).get().core
        // Lets the collectors start, so that they are running before the test's first event.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun task(id: String, direction: TransferDirection, status: TransferStatus, verified: Boolean?) =
        TransferTask(id, "$id.bin", 2048, "application/octet-stream", hashVerified = verified, chunkSize = 1024,
            totalChunks = 2, fromDeviceId = "ls-a", fromDeviceName = "A", toDeviceId = "ls-b", toDeviceName = "B",
            direction = direction, status = status, createdAt = 1L, error = if (verified == false) "bad" else null)

    /**
     * Reads the open_tab extra from the intent saved in the notification's content PendingIntent.
     */
    private fun tabOf(id: Int) =
        shadowOf(nm.getNotification(id).contentIntent).savedIntent.getStringExtra("open_tab")

    @Test fun finishedAndFailedTransfersEachPostOneNotificationThatOpensTransfer() {
        core.addTransfer(task("f1", TransferDirection.UPLOAD, TransferStatus.COMPLETED, true))
        core.addTransfer(task("f2", TransferDirection.UPLOAD, TransferStatus.FAILED, false))
        idle()
        // Transfer notices use 2000 plus the low 12 bits of the task id's hashCode, so ids fall in
        // 2000..6095; for example, a hash of 0x1234 gives 2000 + 0x234 = 2564.
        val done = 2000 + ("f1".hashCode() and 0xfff)
        val failed = 2000 + ("f2".hashCode() and 0xfff)
        assertEquals("已发送完成", nm.getNotification(done).extras.getString("android.title"))
        assertEquals("传输失败：f2.bin", nm.getNotification(failed).extras.getString("android.title"))
        assertEquals("TRANSFER", tabOf(done))
        assertEquals("TRANSFER", tabOf(failed))
    }

    @Test fun chatNoticePostsUntilThatChatIsOpenWhichDismissesIt() {
        // Chat notices use 3000 plus the low 12 bits of the peer id's hashCode, giving one notice
        // per peer.
        val id = 3000 + ("ls-peer".hashCode() and 0xfff)
        fun message(n: Int) = ChatMessage("m$n", ChatMessageType.TEXT, "ls-peer", "ls-me", "hi $n", n.toLong())
        core.incomingMessages.tryEmit(message(1))
        idle()
        assertEquals("hi 1", nm.getNotification(id).extras.getString("android.text"))
        assertEquals("CHAT", tabOf(id))

        // An active session, CHAT mode and this peer together mean that the chat with ls-peer is
        // open; all three are set before idling, so the collectors run only after every value is
        // in place.
        core.sessionActive.value = true
        core.sessionMode.value = "CHAT"
        core.sessionPeerId.value = "ls-peer"
        idle()
        // Opening the chat removed the notice already shown.
        assertNull(nm.getNotification(id))
        core.incomingMessages.tryEmit(message(2))
        idle()
        // A message that arrives while that chat is open posts nothing.
        assertNull(nm.getNotification(id))
    }
}
