/*
 * Renders one device as a card: a header row with a type icon, the name, the endpoint and a
 * connection badge, then the key fingerprint, then the action buttons. All state comes in through
 * parameters, and every action is forwarded to the caller's lambdas, so the card keeps no state of
 * its own. The trust flag decides whether the pair button or the untrust button is shown, and the
 * manual flag adds a removal button below it.
 */
package app.transfer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.outlined.Computer
import androidx.compose.material.icons.outlined.LaptopMac
import androidx.compose.material.icons.outlined.Smartphone
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppPalette
import app.theme.Dimens
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType

@Composable
fun DeviceCard(
    device: DeviceInfo,
    colors: AppPalette,
    onPair: () -> Unit,
    onUntrust: () -> Unit,
    onRemoveManual: () -> Unit,
    notHandshaked: Boolean,
    online: Boolean,
    onSendFile: () -> Unit,
    onSendMessage: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 40dp tile with the surface-variant background gives every device icon the
            // same footprint, whatever glyph is drawn inside it.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(Dimens.cardCorner),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Only ANDROID and PC_MAC get their own glyphs; PC_WINDOWS, PC_LINUX and UNKNOWN
                // all fall through to the generic computer icon.
                val deviceIcon =
                    when (device.type) {
                        DeviceType.ANDROID -> Icons.Outlined.Smartphone
                        DeviceType.PC_MAC -> Icons.Outlined.LaptopMac
                        else -> Icons.Outlined.Computer
                    }
                // The tint is chosen separately from the glyph and splits the types differently:
                // ANDROID gets success, PC_WINDOWS gets warning, and every other type, PC_MAC
                // included, gets accent. contentDescription is null because the type is also
                // spelled out in the text line below.
                Icon(
                    deviceIcon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = when (device.type) {
                        DeviceType.ANDROID -> colors.success
                        DeviceType.PC_WINDOWS -> colors.warning
                        else -> colors.accent
                    },
                )
            }
            Spacer(modifier = Modifier.width(10.dp))

            // weight(1f) lets this column take whatever width the icon tile and the badge leave,
            // which keeps the badge at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // With fill = false, a long name shrinks and ellipsizes on one line but a
                    // short name does not stretch, so the verified icon stays visible right after
                    // the name.
                    Text(
                        device.name,
                        modifier = Modifier.weight(1f, fill = false),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )

                    if (device.isTrusted) {
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(
                            Icons.Outlined.Verified,
                            contentDescription = "已配对",
                            modifier = Modifier.size(14.dp),
                            tint = colors.success,
                        )
                    }
                }

                // There is no else branch, so a new DeviceType value needs its own label here to
                // keep the expression exhaustive. For an ANDROID device, the line below reads as
                // the endpoint, a middle dot, then Android.
                val deviceTypeLabel = when (device.type) {
                    DeviceType.ANDROID -> "Android"
                    DeviceType.PC_WINDOWS -> "Windows"
                    DeviceType.PC_MAC -> "macOS"
                    DeviceType.PC_LINUX -> "Linux"
                    DeviceType.UNKNOWN -> "未知系统"
                }
                Text(
                    "${device.endpoint} · $deviceTypeLabel",
                    color = colors.mutedText,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.labelMedium,
                )
            }

            // notHandshaked is tested first, so it wins even when online is true. A handshaked
            // device that is not online gets the heartbeat-delay label. The three whens below use
            // the same order, so the text, text color and background always describe the same
            // state.
            val connectionStatus = when {
                notHandshaked -> "未握手"
                online -> "在线活跃"
                else -> "心跳延迟"
            }
            val connectionColor = when {
                notHandshaked -> colors.mutedText
                online -> colors.success
                else -> colors.warning
            }
            val connectionBackground = when {
                notHandshaked -> MaterialTheme.colorScheme.surfaceVariant
                online -> colors.successContainer
                else -> colors.warningContainer
            }
            StatusBadge(connectionStatus, connectionColor, connectionBackground)
        }

        // The fingerprint is cut to one ellipsized line, so a long key shows only its start.
        Text(
            device.publicKeyFingerprint,
            color = colors.mutedText,
            fontFamily = FontFamily.Monospace,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )

        HorizontalDivider(color = colors.divider)

        // Both send buttons take weight 1f, so they split the row evenly.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            TextButton(
                onClick = onSendFile,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(Dimens.cardCorner),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                SendFileLabel()
            }
            FilledTonalButton(
                onClick = onSendMessage,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(Dimens.cardCorner),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                SendMessageLabel()
            }
        }

        // Exactly one of the pair and untrust buttons is shown, depending on isTrusted. The
        // untrust button carries only an icon, and its meaning is exposed through
        // contentDescription.
        if (!device.isTrusted) {
            Button(
                onClick = onPair,
                modifier = Modifier.fillMaxWidth(),
            ) {
                PairLabel(colors)
            }
        } else {
            OutlinedButton(
                onClick = onUntrust,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(Dimens.cardCorner),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                Icon(Icons.Default.Error, contentDescription = "解除信任关系")
            }
        }

        // This does not depend on trust: a manual device shows the remove button in addition to
        // the pair or untrust button.
        if (device.isManual) {
            Button(
                onClick = onRemoveManual,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Icon(Icons.Default.Error, contentDescription = "移除此手动节点")
            }
        }
    }
}
