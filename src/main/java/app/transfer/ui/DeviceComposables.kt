/*
 * Builds the Settings tab and the small rows and cards it is made from. SettingsScreen collects
 * the view model's settings and local device flows and copies each new value into a remembered
 * state, which the section lambdas read instead of the flows. The screen also keeps the
 * notification permission flag, the folder picker, the trusted device list and the protocol log
 * flag, and hands them to the sections that use them. DetailRow, SectionCard and SwitchRow lay out
 * one labelled value, a titled card and a toggle row.
 */
package app.transfer.ui

import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.activity.result.contract.ActivityResultContracts
import org.zenmevo.core.data.TrustedDeviceEntity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.compose.runtime.currentComposer
import app.theme.Dimens
import app.theme.LocalPalette
import app.main.MainViewModel
import app.main.TabContent
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * One shared formatter for "yyyy-MM-dd HH:mm", using the default locale as read when this file's
 * class is first loaded, so a later locale change does not reach it.
 */
val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

/** A label of fixed width followed by its value, which takes the rest of the row. */
@Composable
fun DetailRow(label: String, value: String) {
    val colors = LocalPalette.current
    // Each row adds 3dp above and below, so a stack of DetailRows is spaced 6dp apart.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(
            text = label,
            modifier = Modifier.width(96.dp),
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelMedium
        )
        // weight(1f) gives the value whatever width the 96dp label leaves, so a long value wraps
        // inside that space and does not push the row wider.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Shows the title and then the caller's content in one Column inside a card with rounded corners;
 * the content runs in ColumnScope, so it can use modifiers such as weight.
 */
@Composable
fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(shape = RoundedCornerShape(Dimens.cardCorner)) {
        Column {
            Text(text = title)
            content()
        }
    }
}

@Composable
fun SettingsScreen(viewModel: MainViewModel) {
    // collectAsState recomposes the screen each time either flow emits, and that drives the copies
    // below.
    val settings = viewModel.settings.collectAsState()
    val device = viewModel.localDeviceFlow.collectAsState()
    val colors = LocalPalette.current
    val context = LocalContext.current
    // Editable copy of the device name, reset whenever the saved name changes
    val deviceName = remember(settings.value.deviceName) { mutableStateOf(settings.value.deviceName) }
    // Created once and written again on every recomposition, so a lambda that holds this state
    // object reads the latest settings without being rebuilt.
    val settingsState = remember { mutableStateOf<Any?>(settings.value) }
    settingsState.value = settings.value
    // Same pattern for the local device, which can be null; the device section is only added when
    // it is not.
    val deviceState = remember { mutableStateOf<Any?>(device.value) }
    deviceState.value = device.value
    // Read when first composed and again on each resume, so that after the permission prompt or the
    // system notification settings the notice follows what was allowed there.
    var notificationsEnabled by remember { mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled()) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled() }
    val scope = rememberCoroutineScope()
    // The chosen receive folder: kept readable across restarts and saved as customSaveTreeUri.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // takePersistableUriPermission only accepts flags the picker granted, and read and
            // write are both needed here.
            val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            // If the grant throws, runCatching drops the exception and the URI below is still
            // saved.
            runCatching { context.contentResolver.takePersistableUriPermission(uri, flags) }
            viewModel.updateSettings { it.copy(customSaveTreeUri = uri.toString()) }
        }
    }
    val trustedDevices = remember { mutableStateOf(emptyList<TrustedDeviceEntity>()) }
    // Keyed on viewModel, so the loader runs once for each view model, in the effect's coroutine
    // scope, and is cancelled when the screen leaves composition; it receives trustedDevices,
    // which starts as an empty list.
    LaunchedEffect(viewModel) { TrustedDevicesLoader(viewModel, trustedDevices).invoke(this) }
    // Typed Any?, so only the exact value true opens the log below; any other value keeps it
    // hidden.
    val showLog = remember { mutableStateOf<Any?>(false) }

    // The 96dp bottom padding adds space after the last section.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The sections of the tab, in order: identity, system adaptation (keep-alive, progress
        // notification, auto-accept), chunk size, appearance, storage location, trusted devices,
        // protocol audit.
        if (device.value != null) {
            item { DeviceInfoLambda(deviceName, viewModel, settingsState, deviceState, 1).invoke(this) }
        }
        item {
            SettingsSectionsLambda(viewModel, colors, notificationsEnabled, context, settingsState, 1)
                .invoke(null, currentComposer, 0)
        }
        // The integer selects which section TabContent builds; both calls share settingsState, so
        // they show the same settings value.
        item { TabContent(viewModel, settingsState, 2).invoke(this, currentComposer, 0) }
        item { TabContent(viewModel, settingsState, 4).invoke(this, currentComposer, 0) }
        item {
            StorageSectionLambda(colors, settingsState, folderPicker, viewModel, 1).invoke(null, currentComposer, 0)
        }
        // Gets the coroutine scope from rememberCoroutineScope, so work started there is cancelled
        // when SettingsScreen leaves composition.
        item { TrustedDevicesSection(colors, trustedDevices, scope, viewModel) }
        item { CaptureSectionContent(colors, showLog, 1).invoke(null, currentComposer, 0) }
    }
    if (showLog.value == true) {
        // c is cast to Composer, so Lowered must call this lambda with the current composer as its
        // first argument.
        app.device.Lowered { c: Any?, _: Any? -> showProtocolLog(viewModel, app.ui.StateLambda(showLog, 9), c as androidx.compose.runtime.Composer, 0) }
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
    val colors = LocalPalette.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the title next to the icon already names the row.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = colors.accent
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) stretches the text column over the free width, so the switch stays at the end
        // of the row however long the title is.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.labelLarge)
            Text(text = subtitle, color = colors.textSecondary, style = MaterialTheme.typography.labelSmall)
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The switch is controlled: it shows only the checked value passed in and reports taps to
        // onCheckedChange, so it flips only when the caller updates that value.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
