package app.transfer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Date
import app.main.MobileTab
import app.log.TimeFormat
import app.pairing.PairingResult
import com.zenmevo.model.EventLogEntry
import app.storage.AppEntry
import app.theme.AppPalette
import app.theme.AppTypography
import app.util.formatBytes
import org.zenmevo.core.model.FileMetadata
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Android
import androidx.compose.material.icons.outlined.InsertDriveFile

/**
 * Whether the pair ([initial], [target]) equals the pair ([expectedInitial], [expectedTarget]).
 */
fun isTransition(initial: Any?, target: Any?, expectedInitial: Any?, expectedTarget: Any?): Boolean =
    initial == expectedInitial && target == expectedTarget

/**
 * Floating action button, shown on every screen except the settings screen.
 *
 * @param currentScreen the screen currently displayed
 * @param showDialog state switched on when the button is clicked
 * @param content the button content
 */
@Composable
fun MainFab(currentScreen: State<MobileTab>, showDialog: MutableState<Boolean>, content: @Composable () -> Unit) {
    // On the settings screen nothing is emitted, leaving the slot empty rather than showing a
    // disabled button.
    if (currentScreen.value != MobileTab.SETTINGS) {
        FloatingActionButton(
            onClick = { showDialog.value = true },
            shape = MaterialTheme.shapes.large,
            content = content
        )
    }
}

/**
 * Row describing a transferred file: icon, file name and size.
 *
 * @param colors the app colors
 * @param file the transferred file, or null while nothing was transferred yet
 */
@Composable
fun ReceivedFileRow(colors: AppPalette, file: FileMetadata?) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Outlined.InsertDriveFile, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.primary)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                file?.fileName ?: "传输文件",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge
            )
            // With no file yet, the size is skipped and only the ready label is shown.
            Text(
                file?.let { "${it.fileSize.formatBytes()} · 已完成" } ?: "已就绪",
                color = colors.textMuted,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Text button that is disabled while [busy] is set.
 *
 * @param onClick click callback
 * @param busy whether an operation is running
 * @param content the button content
 */
@Composable
fun ActionTextButton(onClick: () -> Unit, busy: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    // Reading busy.value here makes the button recompose and re-enable as soon as the flag clears;
    // clicks are ignored while it is set.
    TextButton(onClick = onClick, enabled = !busy.value, content = content)
}

/**
 * Row describing an installed app that can be sent.
 *
 * Shows icon, label, size, version and a warning for split APK packages.
 *
 * @param colors the app colors
 * @param app the app to display
 */
@Composable
fun AppSendRow(colors: AppPalette, app: AppEntry) {
    Row(
        Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Outlined.Android, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.primary)
        Spacer(Modifier.width(10.dp))
        // Weight lets the text column take only the width left over, so long labels ellipsize
        // instead of pushing the send label out of the row.
        Column(Modifier.weight(1f)) {
            Text(
                app.label,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge
            )
            // A blank version shows as "?" so the size line never ends in a bare separator.
            val version = if (app.versionName.isBlank()) "?" else app.versionName
            val splitNote = if (app.hasSplits) " · 含分包" else ""
            Text(
                "${app.sizeBytes.formatBytes()} · $version$splitNote",
                color = colors.textMuted,
                style = MaterialTheme.typography.labelSmall
            )
            // The same flag adds the short suffix above and this full warning line, so both always
            // appear together.
            if (app.hasSplits) {
                Text(
                    "该应用使用了 split APK，仅提取 base.apk 可能无法直接安装",
                    color = colors.warning,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        Text("发送", color = colors.primary, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Text button reporting its click to [onResult].
 *
 * @param onResult result callback
 * @param colors the app colors, passed to [label]
 * @param label the button label
 */
@Composable
fun ResultTextButton(onResult: (Any?) -> Unit, colors: AppPalette, label: @Composable (AppPalette) -> Unit) {
    // The click always reports null, so callers can only tell that it happened, not what was
    // chosen.
    TextButton(onClick = { onResult(null) }) {
        label(colors)
    }
}

/**
 * Large, spaced monospace display of a pairing code.
 *
 * @param pairing the code to display
 * @param colors the app colors
 */
@Composable
fun PairingCodeText(pairing: PairingResult, colors: AppPalette) {
    // The explicit size, weight, family and spacing take precedence over the matching fields of
    // the style, which supplies the rest.
    Text(
        pairing.code,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
        color = colors.primary,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
        letterSpacing = 6.sp,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Transfer log entry item.
 *
 * Shows protocol, direction arrow (IN/OUT), timestamp, title and detail;
 * the detail is highlighted when the entry failed.
 *
 * @param entry the transfer log entry to display
 * @param colors the app colors
 */
@Composable
fun TransferLogItem(entry: EventLogEntry, colors: AppPalette) {
    Column(Modifier.fillMaxWidth().padding(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Protocol matching is exact and case-sensitive; any value other than these three,
            // including lowercase, gets the error color.
            val protocolColor = when (entry.protocol) {
                "HTTP" -> colors.primary
                "WSS" -> colors.warning
                "UDP" -> colors.info
                else -> colors.error
            }
            Text(
                entry.protocol,
                color = protocolColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(Modifier.width(6.dp))
            // Only the exact string "IN" counts as incoming; every other direction value is drawn
            // as outgoing.
            Text(
                if (entry.direction == "IN") "◀ IN" else "OUT ▶",
                color = colors.textMuted,
                style = MaterialTheme.typography.labelSmall
            )
            // Takes the free width so the timestamp sits at the end of the row.
            Spacer(Modifier.weight(1f))
            // The timestamp is read as epoch milliseconds.
            Text(
                TimeFormat.format(Date(entry.timestamp)),
                color = colors.textMuted,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.labelSmall
            )
        }
        Text(entry.action, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelMedium)
        // Only the exact status "ERROR" switches the detail to the error color; other statuses
        // stay muted.
        Text(
            entry.summary,
            color = if (entry.status == "ERROR") colors.error else colors.textMuted,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Wraps [content] in the Material theme with the app typography.
 *
 * @param colorScheme the color scheme to apply
 * @param content the themed content
 */
@Composable
fun ThemedContent(colorScheme: ColorScheme, content: @Composable () -> Unit) {
    // Content must sit inside this call for MaterialTheme.typography to resolve to AppTypography.
    MaterialTheme(colorScheme = colorScheme, typography = AppTypography, content = content)
}
