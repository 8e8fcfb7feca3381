/*
 * Collects one kind of service event per instance and posts or clears notifications on the
 * "zenmevo_events" channel. emit casts each event to its mode's type, checks state in
 * service.core, and builds a notification only while the app's notifications are enabled. Transfer
 * notifications are keyed by file id and chat notifications by sender id, so a newer post replaces
 * an older one for the same key.
 */
package app.notify

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.util.FileNetUtils
import kotlinx.coroutines.flow.FlowCollector
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.ChatMessageType
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferTask
import org.zenmevo.R
import org.zenmevo.service.ZenmeVoService

/**
 * Turns service events into notifications. [mode] selects the event kind:
 * 0 for finished transfers, 1 for incoming chat messages, anything else for peer ids
 * whose chat notification should be cleared.
 */
class EventNotifier(
    private val service: ZenmeVoService,
    private val mode: Int,
) : FlowCollector<Any?> {

    /**
     * Each branch casts the event and throws if the collected flow carries another type, so each
     * mode must be paired with a flow of the matching event.
     */
    override suspend fun emit(event: Any?) {
        when (mode) {
            0 -> {
                val task = event as TransferTask
                when {
                    // Only an explicit false counts as a failure; a null hashVerified falls
                    // through to the completion branch.
                    task.hashVerified == false -> {
                        val notifier = service.notificationHelper
                        val context = notifier.context
                        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            val error = task.error ?: "传输未完成"
                            val notification = NotificationCompat.Builder(context, "zenmevo_events")
                                .setSmallIcon(R.drawable.ic_zenmevo_event)
                                .setContentTitle("传输失败：${task.fileName}")
                                .setContentText(error)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(error))
                                .setContentIntent(notifier.contentIntent("TRANSFER"))
                                .setAutoCancel(true)
                                .setCategory("err")
                                .build()
                            // runCatching swallows any failure from notify, so one failed post
                            // does not end the flow collection.
                            runCatching {
                                // The id keeps the low 12 bits of the file id's hash and adds
                                // 2000, so it lies in 2000..6095; a hash of 0x12345 gives 0x345 =
                                // 837 and id 2837.
                                NotificationManagerCompat.from(context).notify((task.fileId.hashCode() and 0xfff) + 2000, notification)
                            }
                        }
                    }
                    // A completion notice is posted only when core reports no transfer in
                    // progress; while other transfers still run, this event produces nothing.
                    !service.core.isTransferring() -> {
                        val notifier = service.notificationHelper
                        val context = notifier.context
                        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            val isDownload = task.direction == TransferDirection.DOWNLOAD
                            val action = if (isDownload) "已接收文件" else "已发送完成"
                            val peer = if (isDownload) " · 来自 ${task.fromDeviceName}" else " · 发往 ${task.toDeviceName}"
                            val detail = "${task.fileName} · ${FileNetUtils.formatFileSize(task.fileSize)}" + peer
                            // Downloads open the FILES tab and uploads the TRANSFER tab; the peer
                            // suffix names the sender or the receiver to match.
                            val tab = if (isDownload) "FILES" else "TRANSFER"
                            val notification = NotificationCompat.Builder(context, "zenmevo_events")
                                .setSmallIcon(R.drawable.ic_zenmevo_event)
                                .setContentTitle(action)
                                .setContentText(detail)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(detail))
                                .setContentIntent(notifier.contentIntent(tab))
                                .setAutoCancel(true)
                                .setCategory("status")
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .build()
                            runCatching {
                                // Same id as the failure notice, so a later event for the same
                                // file replaces whichever notice was posted first.
                                NotificationManagerCompat.from(context).notify((task.fileId.hashCode() and 0xfff) + 2000, notification)
                            }
                        }
                    }
                }
            }
            1 -> {
                val message = event as ChatMessage
                // No notification is posted while the user is already in the chat with this
                // sender.
                if (!service.core.isInChat(message.from)) {
                    val device = service.core.getDevice(message.from)
                    val deviceName = device?.name ?: message.from
                    val notifier = service.notificationHelper
                    // A sender missing from unreadCounts is treated as having one unread message.
                    val unread = service.core.unreadCounts.value[message.from] ?: 1
                    val context = notifier.context
                    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        val preview = when (message.type) {
                            // File cards preview the file name, or a fixed label when the metadata
                            // or its name is null.
                            ChatMessageType.FILE_CARD -> "[文件] ${message.fileMetadata?.fileName ?: "文件"}"
                            else -> message.content
                        }
                        // The count is appended only above one: with unread = 3, the preview gets
                        // the suffix（3 条未读）.
                        val text = if (unread > 1) "$preview（${unread} 条未读）" else preview
                        val notification = NotificationCompat.Builder(context, "zenmevo_events")
                            .setSmallIcon(R.drawable.ic_zenmevo_event)
                            .setContentTitle(deviceName)
                            .setContentText(text)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                            .setContentIntent(notifier.contentIntent("CHAT"))
                            .setAutoCancel(true)
                            .setCategory("msg")
                            .setWhen(message.timestamp)
                            .build()
                        // Chat notifications are keyed by the sender so they can be cleared per peer.
                        runCatching {
                            // The id is the low 12 bits of the sender id's hash plus 3000, so it
                            // lies in 3000..7095; the clearing mode computes the same value to
                            // cancel it.
                            NotificationManagerCompat.from(context).notify((message.from.hashCode() and 0xfff) + 3000, notification)
                        }
                    }
                }
            }
            else -> {
                // A null peer id, or a session that is not active, clears nothing.
                val peerId = event as String?
                if (peerId != null && service.core.sessionActive.value) {
                    val notifier = service.notificationHelper
                    runCatching {
                        NotificationManagerCompat.from(notifier.context).cancel((peerId.hashCode() and 0xfff) + 3000)
                    }
                }
            }
        }
    }
}
