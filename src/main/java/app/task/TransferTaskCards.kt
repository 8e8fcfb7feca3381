@file:JvmName("TransferTaskCards")

package app.task

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.device.Lowered
import app.files.FileIntents
import app.status.isRetryable
import app.theme.LocalPalette
import app.transfer.ui.DialogContent
import app.transfer.ui.TransferTaskAction
import app.transfer.ui.TransferCardContent
import app.transfer.ui.TransferContent
import app.transfer.ui.TransferTaskCardRestart
import app.main.MainViewModel
import app.main.TabContent
import app.util.FileNetUtils
import java.io.File
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

/** The four colours of a task card: icon box, success, secondary text, failure. */
data class StatusPalette(val iconBackground: Color, val success: Color, val secondaryText: Color, val failure: Color)

/** A task's status as a small label on [accentContainer]. */
@Composable
fun StatusChip(title: String, accent: Color, accentContainer: Color) {
    Box(modifier = Modifier.background(accentContainer, RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 3.dp)) {
        Text(title, color = accent, style = MaterialTheme.typography.labelSmall)
    }
}

/** A transfer rate in bytes per second, e.g. "1.5 MB/s". */
fun formatRate(bytesPerSecond: Double): String = "${FileNetUtils.formatFileSize(bytesPerSecond.toLong())}/s"

/**
 * The TRANSFER tab: the queue header with "清空已结束" (TabContent's list kind), then a card per
 * task, newest first, or the empty card.
 */
@Composable
fun transferTab(vm: MainViewModel) {
    val tasks = vm.transfers.collectAsState()
    val palette = LocalPalette.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { TabContent(vm, tasks, 6).invoke(this, currentComposer, 0) }
        if (tasks.value.isEmpty()) {
            item { TransferContent(palette, 7).invoke(this, currentComposer, 0) }
        }
        items(tasks.value, key = { it.fileId }) { task -> taskCard(vm, task) }
    }
}

/**
 * The card of one task with its actions. Outgoing: pause, resume, cancel, and retry sends the source
 * again. Incoming: accept (TransferTaskAction 3) and reject (4) while it waits, cancel (2) later.
 * Both: open the file, remove the finished record.
 */
@Composable
private fun taskCard(vm: MainViewModel, task: TransferTask) {
    val context = LocalContext.current
    val core = vm.core
    val outgoing = task.direction == TransferDirection.UPLOAD
    val retry = {
        if (outgoing) {
            val device = core.getDevice(task.toDeviceId)
            if (device == null) core.emitMessage("error", "目标设备已离线")
            else core.peerClient.enqueueUploads(listOfNotNull(task.localPath), device, core.localSettingsFlow.value.chunkSizeBytes)
        }
    }
    val resume = if (outgoing) ({ core.peerClient.resumeTransfer(task.fileId) }) else TransferTaskAction(vm, task, 3)
    val cancel = TransferTaskAction(vm, task, if (outgoing) 1 else if (task.status == TransferStatus.PENDING) 4 else 2)
    val open = {
        task.localPath?.let { path ->
            val uri = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
            FileIntents.openFile(context, uri, task.fileType)
        }
        Unit
    }
    Lowered(TransferTaskCardRestart(task, retry, resume, cancel, open, TransferTaskAction(vm, task, 0), TransferTaskAction(vm, task, 5), 0))
}

/**
 * A task card: file, status chip, progress, speed and time left, and the buttons its status offers;
 * an incoming task waiting for an answer adds accept ([onResume]) and reject ([onCancel]), a
 * completed one shows remove and open, a failed or cancelled one adds remove.
 */
@Composable
fun transferTaskCard(
    task: TransferTask,
    onRetry: () -> Unit,
    onResume: () -> Unit,
    onCancel: () -> Unit,
    onOpen: () -> Unit,
    onPause: () -> Unit,
    onRemove: () -> Unit,
) {
    val palette = LocalPalette.current
    val outgoing = task.direction == TransferDirection.UPLOAD
    val colors = StatusPalette(palette.accentContainer, palette.success, palette.textSecondary, palette.danger)
    val (title, accent, container) = when (task.status) {
        TransferStatus.PENDING -> Triple(if (outgoing) "等待对方同意" else "等待你同意", palette.warning, palette.warningContainer)
        TransferStatus.NEGOTIATING -> Triple("协商中", palette.info, palette.accentContainer)
        TransferStatus.TRANSFERRING -> Triple(if (outgoing) "发送中" else "接收中", palette.accent, palette.accentContainer)
        TransferStatus.PAUSED -> Triple("已暂停", palette.warning, palette.warningContainer)
        TransferStatus.COMPLETED -> Triple("已完成", palette.success, palette.successContainer)
        TransferStatus.CANCELLED -> Triple("已取消", palette.textSecondary, palette.divider)
        TransferStatus.FAILED -> Triple("失败", palette.danger, palette.warningContainer)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        TransferCardContent(
            task, accent, colors, title, container, outgoing,
            compact = task.status == TransferStatus.COMPLETED,
            onPrimaryAction = onRemove, onSecondaryAction = onOpen,
            onPause = onPause, onResume = onResume, onCancel = onCancel, onRetry = onRetry,
        )
        val waiting = !outgoing && task.status == TransferStatus.PENDING
        if (waiting || task.status.isRetryable) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(end = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (waiting) {
                    IconButton(onClick = onResume) { Lowered(DialogContent.AcceptIcon) }
                    IconButton(onClick = onCancel) { Lowered(DialogContent.RejectButton) }
                } else {
                    IconButton(onClick = onRemove) { Lowered(DialogContent.DeleteRecordButton) }
                }
            }
        }
    }
}
