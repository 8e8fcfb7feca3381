package app.transfer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.GppBad
import androidx.compose.material.icons.outlined.GppGood
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.task.StatusChip
import app.task.formatRate
import app.util.FileNetUtils.formatFileSize as formatBytes
import kotlin.math.ceil
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import app.status.isRetryable
import app.task.StatusPalette

/**
 * 传输卡片内部内容，显示文件信息、进度、操作按钮等。
 *
 * 只负责渲染，所有状态由外部传入。
 */
@Composable
fun ColumnScope.TransferCardContent(
    task: TransferTask,
    accent: Color,
    colors: StatusPalette,
    title: String,
    accentContainer: Color,
    outgoing: Boolean,
    compact: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onCancel: () -> Unit,
    onRetry: () -> Unit
) {
    // The card body stacks up to four sections with 10dp gaps between them: the header row, the
    // progress bar, the status and actions row, and the optional hash row. Everything is read from
    // task and the passed-in colors, and every button only forwards to a caller-supplied callback.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 34dp rounded tile holds the file icon. Its background comes from the palette's
            // iconBackground.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .background(colors.iconBackground, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The icon is always tinted with colors.success, whatever the task status. Only
                // the chip and the progress bar change with the accent.
                Icon(Icons.Outlined.InsertDriveFile, contentDescription = null, modifier = Modifier.size(17.dp), tint = colors.success)
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the name column all the width the icon, the spacers and the chip
            // leave over, so a long file name or device name is cut with an ellipsis instead of
            // pushing the chip out.
            Column(modifier = Modifier.weight(1f)) {
                Text(task.fileName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                // The subtitle joins the formatted file size with the direction. When outgoing is
                // true it names toDeviceName; otherwise it names fromDeviceName.
                Text(
                    "${formatBytes(task.fileSize)} · ${if (outgoing) "发送至 ${task.toDeviceName}" else "接收自 ${task.fromDeviceName}"}",
                    color = colors.secondaryText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Spacer(Modifier.width(6.dp))
            // The chip shows the caller's title, accent and accentContainer exactly as given. No
            // status mapping happens here.
            StatusChip(title, accent, accentContainer)
        }
        // The lambda form reads the progress when drawing. The empty drawStopIndicator suppresses
        // the end marker on the track.
        LinearProgressIndicator(
            progress = { task.percent / 100f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp),
            color = accent,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
            drawStopIndicator = {}
        )
        // The left column takes the spare width through its weight, so the action buttons sit
        // against the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The text is picked by status. Any status other than the three listed, such as
                // FAILED or CANCELLED, shows task.error if it is non-null, or else the chunk
                // counter, for example "分片 3/10". Only FAILED switches the colour to
                // colors.failure.
                Text(
                    text = when (task.status) {
                        // formatRemaining may return "--" here, for example while etaSeconds is
                        // still 0 or infinite at the start of a transfer.
                        TransferStatus.TRANSFERRING -> "${formatRate(task.speedBps)} · 剩余约 ${formatRemaining(task)}"
                        // Only an explicit true gives the pass message. Both false and null show
                        // the "not verified, discarded" text.
                        TransferStatus.COMPLETED -> if (task.hashVerified == true) "SHA-256 校验已通过" else "校验未通过，文件已丢弃"
                        TransferStatus.PAUSED -> "断点已记录，可随时恢复"
                        else -> task.error ?: "分片 ${task.completedChunks}/${task.totalChunks}"
                    },
                    style = MaterialTheme.typography.labelMedium,
                    color = if (task.status == TransferStatus.FAILED) colors.failure else colors.secondaryText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // This shows raw byte progress, received size over total, independent of the
                // percent value that drives the bar. The monospace font gives every character the
                // same width.
                Text(
                    text = "${formatBytes(task.receivedBytes)} / ${formatBytes(task.fileSize)}",
                    style = MaterialTheme.typography.labelSmall,
                    fontFamily = FontFamily.Monospace,
                    color = colors.secondaryText
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // In compact mode exactly two buttons are shown, whatever the status. onPause,
                // onResume, onCancel and onRetry are never invoked in this branch.
                if (compact) {
                    FilledTonalIconButton(onClick = onPrimaryAction, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Outlined.Cancel, "操作", Modifier.size(18.dp))
                    }
                    IconButton(onClick = onSecondaryAction, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Outlined.InsertDriveFile, "查看", Modifier.size(18.dp))
                    }
                } else {
                    // Pause is offered only for outgoing tasks that are currently transferring.
                    if (outgoing && task.status == TransferStatus.TRANSFERRING) {
                        IconButton(
                            onClick = onPause,
                            modifier = Modifier.size(36.dp)
                        ) { Icon(Icons.Outlined.Pause, contentDescription = "暂停", modifier = Modifier.size(18.dp)) }
                    }
                    // Resume is offered only for outgoing tasks that are paused or failed.
                    // Incoming tasks never get pause or resume.
                    if (outgoing && (task.status == TransferStatus.PAUSED || task.status == TransferStatus.FAILED)) {
                        FilledTonalIconButton(
                            onClick = onResume,
                            modifier = Modifier.size(36.dp)
                        ) { Icon(Icons.Outlined.PlayArrow, contentDescription = "继续", modifier = Modifier.size(18.dp)) }
                    }
                    // Cancel appears for every status except COMPLETED and CANCELLED, in both
                    // directions. A failed outgoing task can therefore show resume and cancel side
                    // by side.
                    if (task.status != TransferStatus.COMPLETED && task.status != TransferStatus.CANCELLED) {
                        IconButton(
                            onClick = onCancel,
                            modifier = Modifier.size(36.dp)
                        ) { Icon(Icons.Outlined.Cancel, contentDescription = "取消", modifier = Modifier.size(18.dp)) }
                    }
                    // Whether retry shows depends only on isRetryable for the status. It does not
                    // depend on direction, so it can appear next to the resume and cancel buttons.
                    if (task.status.isRetryable) {
                        IconButton(
                            onClick = onRetry,
                            modifier = Modifier.size(36.dp)
                        ) { Icon(Icons.Outlined.Refresh, contentDescription = "重试", modifier = Modifier.size(18.dp)) }
                    }
                }
            }
        }
        // The verification row is shown for any status once hashVerified is non-null. true selects
        // the success icon, text and colour; false selects the failure set.
        if (task.hashVerified != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = if (task.hashVerified == true) Icons.Outlined.GppGood else Icons.Outlined.GppBad,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = if (task.hashVerified == true) colors.success else colors.failure
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = if (task.hashVerified == true) "端到端 SHA-256 一致" else "哈希不一致，文件未归档",
                    style = MaterialTheme.typography.labelSmall,
                    color = if (task.hashVerified == true) colors.success else colors.failure
                )
            }
        }
    }
}

/**
 * 剩余时间格式化。
 */
private fun formatRemaining(task: TransferTask): String {
    // Infinite, NaN, zero and negative estimates all show as "--", so the branches below only ever
    // see a positive finite value.
    if (task.etaSeconds.isInfinite() || task.etaSeconds.isNaN() || task.etaSeconds <= 0) return "--"
    // seconds stays a Double, so the divisions and modulo below are floating-point, and toInt()
    // truncates each part to a whole number.
    val seconds = ceil(task.etaSeconds)
    // The value is rounded up to whole seconds first, so that 0.3 shows as "1秒" rather than "0秒",
    // and 59.5 as "1分0秒" rather than "60秒".
    if (seconds < 60) return "${seconds.toInt()}秒"
    // Whole minutes plus the remainder: 125.5 rounds up to 126, 2 whole minutes and 6 seconds,
    // shown as "2分6秒"; 119.5 shows as "2分0秒" rather than "1分60秒".
    if (seconds < 3600) return "${(seconds / 60).toInt()}分${(seconds % 60).toInt()}秒"
    // From one hour upward the leftover seconds are dropped. For example, 3725 gives 1 hour and
    // 125 leftover seconds, 125 / 60 truncates to 2, and the result is "1小时2分". An input of 3599.2
    // rounds up to 3600 and lands here as "1小时0分".
    return "${(seconds / 3600).toInt()}小时${((seconds % 3600) / 60).toInt()}分"
}
