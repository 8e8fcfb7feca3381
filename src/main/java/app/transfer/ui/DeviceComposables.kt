package app.transfer.ui

import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.transfer.R
import app.transfer.theme.AppDimens
import app.transfer.theme.LocalAppColors
import app.transfer3.MainViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The pattern takes the default locale once, when this file is first loaded; a later locale change
 * does not reach this shared instance.
 */
val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

/** A label of fixed width followed by its value, which takes the rest of the row. */
@Composable
fun DetailRow(label: String, value: String) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        // The fixed 96.dp width keeps values in separate rows lined up; a longer label wraps
        // rather than widening its column.
        Text(
            text = label,
            modifier = Modifier.width(96.dp),
            color = colors.textSecondary,
            style = MaterialTheme.typography.n
        )
        // weight(1f) gives the value all the width left after the label.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            fontFamily = I0.q_2.c,
            style = MaterialTheme.typography.n
        )
    }
}

@Composable
fun SectionCard(title: String, content: @Composable () -> Unit) {
    Card(shape = RoundedCornerShape(AppDimens.cardRadius)) {
        Column {
            Text(text = title)
            content()
        }
    }
}

@Composable
fun DeviceScreen(viewModel: MainViewModel) {
    val settings by viewModel.settings.collectAsState()
    val history by viewModel.history.collectAsState()
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts empty, so no address rows are drawn until the effect below has filled the list.
    var addresses by remember { mutableStateOf(emptyList<String>()) }
    var showDialog by remember { mutableStateOf(false) }
    // Editable copy of the device name, reset whenever the saved name changes
    var deviceName by remember(settings.deviceName) { mutableStateOf(settings.deviceName) }

    // Keyed on Unit, this runs once each time the screen enters composition; addresses are not
    // refreshed while it stays shown.
    LaunchedEffect(Unit) {
        addresses = viewModel.localAddresses()
    }

    val launcher = rememberLauncherForActivityResult(g.a_2(0)) { result ->
        viewModel.onPermissionResult(context, result)
    }
    // Read once when first composed; after a permission grant or a change in system settings, the
    // switch keeps the old value until the screen leaves and re-enters composition.
    val notificationsEnabled = remember { NotificationManagerCompat.from(context).areNotificationsEnabled() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            SectionCard(title = stringResource(R.string.settings_device)) {
                OutlinedTextField(
                    value = deviceName,
                    onValueChange = { deviceName = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                // After a save changes settings.deviceName, the remember key above resets the
                // edited text to the saved name.
                TextButton(onClick = { scope.launch { viewModel.saveDeviceName(deviceName) } }) {
                    Text(text = stringResource(R.string.settings_save), color = colors.accent)
                }
                // Shows the saved name, not the text currently being edited.
                DetailRow(label = stringResource(R.string.settings_device_name), value = settings.deviceName)
                addresses.forEach { address ->
                    DetailRow(label = stringResource(R.string.settings_address), value = address)
                }
            }
        }
        item {
            SectionCard(title = stringResource(R.string.settings_notifications)) {
                SwitchRow(
                    icon = Icons.Default.Notifications,
                    title = stringResource(R.string.settings_notifications),
                    subtitle = stringResource(R.string.settings_notifications_hint),
                    checked = notificationsEnabled,
                    onCheckedChange = {
                        if (notificationsEnabled) {
                            // The switch's new value is ignored. When notifications are already
                            // on, the runtime request cannot turn them off, so the app's system
                            // notification settings open instead.
                            context.startActivity(
                                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            )
                        } else {
                            // The outcome comes back through the launcher callback to
                            // onPermissionResult.
                            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }
                )
            }
        }
        item {
            SectionCard(title = stringResource(R.string.settings_history)) {
                DetailRow(label = stringResource(R.string.settings_history), value = history.size.toString())
                TextButton(onClick = { showDialog = true }) {
                    Text(text = stringResource(R.string.settings_clear_history), color = colors.accent)
                }
            }
        }
    }

    // Drawn outside the list, so it is not scrolled; dismissing clears the flag that shows it.
    if (showDialog) {
        SettingsDialog(viewModel = viewModel, onDismiss = { showDialog = false })
    }
}

/** Icon, title with subtitle, and a switch at the end of the row. */
@Composable
fun SwitchRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description, because the title text beside the icon already describes the
        // row.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = colors.accent
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) lets the text take the free width, which keeps the switch at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.m)
            Text(text = subtitle, color = colors.textSecondary, style = MaterialTheme.typography.o)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
