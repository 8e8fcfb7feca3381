/*
 * Shows the paired trusted devices inside a section card, each row giving the device's name,
 * fingerprint and pairing date next to a button that untrusts it. One MutableState list is shared
 * by the section header, the list and every row's click handler. The header reads its size, the
 * list reads its entries, and the handler writes it back after untrusting, so both recompose
 * together.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppPalette
import app.device.Label
import app.main.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.zenmevo.core.data.TrustedDeviceEntity
import java.util.Date

/**
 * An empty list shows a single fixed message instead of any rows.
 */
@Composable
fun TrustedDevicesList(
    devicesState: MutableState<List<TrustedDeviceEntity>>,
    theme: AppPalette,
    scope: CoroutineScope,
    viewModel: MainViewModel
) {
    // Reading the state's value here subscribes this composable, so assigning a new list to
    // devicesState recomposes it.
    val devices = devicesState.value

    val itemStyle = MaterialTheme.typography.labelSmall
    val emptyStyle = MaterialTheme.typography.labelMedium
    if (devices.isEmpty()) {
        Text(
            text = "还没有配对过任何设备",
            color = theme.textColor,
            style = emptyStyle
        )
    } else {
        // Rows are emitted in list order with no key, so Compose matches them to earlier rows by
        // position.
        devices.forEach { device ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Giving the text column weight 1 lets it take whatever width the button leaves,
                // which keeps the button at the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = device.name,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // One line with an end ellipsis keeps a long fingerprint from wrapping and
                    // growing the row.
                    Text(
                        text = device.fingerprint,
                        color = theme.textColor,
                        fontFamily = FontFamily.Monospace,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = itemStyle
                    )
                    // pairedAt goes through Date(long), so it is read as milliseconds since the
                    // epoch.
                    Text(
                        text = "配对于 " + dateFormat.format(Date(device.pairedAt)),
                        color = theme.textColor,
                        style = itemStyle
                    )
                }

                // The handler is built once and reused until scope, viewModel or device changes;
                // devicesState is not a key.
                val onClick = remember(scope, viewModel, device) {
                    // Untrusts the device, then reloads the list into devicesState, so this list
                    // and the count in TrustedDevicesSection's header both recompose.
                    UntrustDeviceAction(scope, viewModel, device, devicesState)
                }


                Button(
                    onClick = onClick
                ) {
                    Label(TransferContent(theme, 4))
                }
            }
        }
    }
}

@Composable
fun TrustedDevicesSection(
    theme: AppPalette,
    devicesState: MutableState<List<TrustedDeviceEntity>>,
    scope: CoroutineScope,
    viewModel: MainViewModel
) {
    // The header reads the list size directly, so for three devices it ends in "(3)" and updates
    // whenever the list is replaced.
    SectionCard(
        "已配对信任设备 (" + devicesState.value.size + ")"
    ) {
        TrustedDevicesList(devicesState, theme, scope, viewModel)
    }
}
