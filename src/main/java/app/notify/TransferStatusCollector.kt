package app.notify

import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.service.ZenmeVoService

/**
 * Shows the running transfer in the foreground notification (id 1001) while the progress setting
 * is on: file name, percent, and PAUSE/RESUME (uploads) and CANCEL actions that come back to the
 * service as start commands. With no running transfer the notification shows the idle text again.
 */
class TransferStatusCollector(private val service: ZenmeVoService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.core.transferListFlow.collect { tasks ->
            // Nothing is posted before the service is in the foreground or after STOP.
            if (!service.foregroundStarted || !service.core.localSettings.value.notificationProgressEnabled) {
                return@collect
            }
            val task = tasks.firstOrNull { it.status == TransferStatus.TRANSFERRING || it.status == TransferStatus.PAUSED }
            val builder = service.createNotificationBuilder()
            if (task == null) {
                builder.setContentTitle("ZenmeVo \u5c40\u57df\u7f51\u670d\u52a1\u8fd0\u884c\u4e2d")
                builder.setContentText("\u524d\u53f0\u4fdd\u6d3b\u5e38\u9a7b \u00b7 \u5c40\u57df\u7f51\u76d1\u542c\u5c31\u7eea")
            } else {
                val paused = task.status == TransferStatus.PAUSED
                builder.setContentTitle((if (paused) "已暂停：" else "正在传输：") + task.fileName)
                builder.setContentText("${task.percent}%")
                builder.setProgress(100, task.percent, false)
                // Each file has its own requestCode, so one file's actions don't overwrite another's.
                val code = task.fileId.hashCode()
                // Pause and resume act on the sender's upload controls only.
                if (task.direction == TransferDirection.UPLOAD) {
                    if (paused) {
                        builder.addAction(0, "继续", service.createServicePendingIntent("org.zenmevo.action.RESUME", code, task.fileId))
                    } else {
                        builder.addAction(0, "暂停", service.createServicePendingIntent("org.zenmevo.action.PAUSE", code, task.fileId))
                    }
                }
                builder.addAction(0, "取消", service.createServicePendingIntent("org.zenmevo.action.CANCEL", code, task.fileId))
            }
            runCatching { NotificationManagerCompat.from(service).notify(1001, builder.build()) }
        }
    }
}
