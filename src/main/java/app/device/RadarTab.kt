package app.device

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.transfer.ui.ProbeButtonLabel
import app.transfer.ui.ConnectButtonContent
import app.transfer.ui.ConnectLambda
import app.transfer.ui.RadarListContent
import app.transfer.ui.DeviceAction
import app.transfer.ui.DeviceCard
import app.transfer.ui.ProbeSettingLambdas
import app.transfer.ui.ProbeStatusContent
import app.transfer.ui.TransferContentLambda
import app.main.MainViewModel
import org.zenmevo.core.model.DeviceInfo

/**
 * The RADAR tab and its parts: the header with probe and visibility, the device cards or the empty
 * hint, and the dialog that adds a device by IP.
 */
object RadarTab {

    /** The RADAR tab body. */
    @JvmStatic
    @Composable
    fun radarTab(vm: MainViewModel) {
        val local = vm.localDeviceFlow.collectAsState()
        val busy = vm.busyFlow.collectAsState()
        val devices = vm.devices.collectAsState()
        val addDialog = remember { mutableStateOf(false) }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            RadarListContent(vm, local, busy, devices, addDialog).invoke(this)
        }
        if (addDialog.value) {
            connectDialog(vm) { addDialog.value = false }
        }
    }

    /**
     * The add-by-IP dialog: title, the form of TransferContentLambda mode 1 (IP, port, remark, hint
     * and error), the connect button ConnectButtonContent (checks in ConnectAction) and "取消".
     */
    @Composable
    private fun connectDialog(vm: MainViewModel, onDismiss: () -> Unit) {
        val ip = remember { mutableStateOf("") }
        val port = remember { mutableStateOf("53317") }
        val remark = remember { mutableStateOf("") }
        val error = remember { mutableStateOf<String?>(null) }
        val busy = remember { mutableStateOf(false) }
        val form = remember { TransferContentLambda(ip, port, remark, error, 1) }
        val confirm = remember(vm) {
            ConnectButtonContent(busy, port, ip, error, remark, onDismiss, ConnectLambda(vm))
        }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { Lowered(confirm) },
            dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
            title = { Lowered(ProbeSettingLambdas.manualProbeLambda) },
            text = { Lowered(form) },
        )
    }

    /** A device card with its five actions: send file, message, pair, untrust, remove manual node. */
    @JvmStatic
    @Composable
    fun deviceCard(
        device: DeviceInfo,
        onSend: () -> Unit,
        onChat: () -> Unit,
        onPair: () -> Unit,
        onUntrust: () -> Unit,
        onRemove: () -> Unit,
    ) {
        val now = System.currentTimeMillis()
        Card(modifier = Modifier.fillMaxWidth()) {
            DeviceCard(
                device,
                app.theme.LocalPalette.current,
                onPair,
                onUntrust,
                onRemove,
                device.publicKeyFingerprint.isEmpty(),
                now - device.lastSeen < ONLINE_WINDOW_MS,
                onSend,
                onChat,
            )
        }
    }

    /** The card of one device in the RADAR list, wired to DeviceAction kinds 0–4. */
    @Composable
    fun radarCard(vm: MainViewModel, device: DeviceInfo) {
        deviceCard(
            device,
            remember(vm, device) { { DeviceAction(vm, device, 0).invoke(); Unit } },
            remember(vm, device) { { DeviceAction(vm, device, 1).invoke(); Unit } },
            remember(vm, device) { { DeviceAction(vm, device, 2).invoke(); Unit } },
            remember(vm, device) { { DeviceAction(vm, device, 3).invoke(); Unit } },
            remember(vm, device) { { DeviceAction(vm, device, 4).invoke(); Unit } },
        )
    }

    /** The row above the list: "手动 IP" opens the add-by-IP dialog. */
    @Composable
    fun manualRow(addDialog: MutableState<Boolean>) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            OutlinedButton(onClick = { addDialog.value = true }) { Label(ProbeSettingLambdas.manualIpLambda) }
        }
    }

    /** The hint shown while no device is known: "暂无在线设备", the probe button and "重新发起广播探测". */
    @Composable
    fun emptyHint(vm: MainViewModel) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                ProbeStatusContent(2, null).invoke(null)
                ProbeStatusContent(1, vm).invoke(null)
                TextButton(onClick = vm::refreshProbe) { Label(ProbeSettingLambdas.restartProbeLambda) }
            }
        }
    }

    /** A device row that can be tapped while [canToggle]. */
    @JvmStatic
    @Composable
    fun deviceRow(device: DeviceInfo, canToggle: Boolean, onToggle: () -> Unit, content: (Any?) -> Any?) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(enabled = canToggle, onClick = onToggle).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            statusIndicator(device.isDiscoverable, !canToggle)
            Text(content(device)?.toString() ?: device.name, modifier = Modifier.padding(start = 8.dp))
        }
    }

    /** A dot: primary while visible and not paused, else outline. */
    @JvmStatic
    @Composable
    fun statusIndicator(visible: Boolean, isPaused: Boolean) {
        val color = if (visible && !isPaused) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
        Box(modifier = Modifier.size(10.dp).background(color, CircleShape))
    }

    /** The probe button: "主动探测局域网" with the radar icon. */
    @JvmStatic
    @Composable
    fun probeButton(onClick: () -> Unit) {
        Button(onClick = onClick) { ProbeButtonLabel(false) }
    }

    /** The device name with the time paused so far. */
    @JvmStatic
    @Composable
    fun progressText(deviceName: String, pauseOffset: Long, refreshPauseOffset: Long) {
        Text("$deviceName · ${(pauseOffset + refreshPauseOffset) / 1000}s", style = MaterialTheme.typography.labelMedium)
    }

    /** A device counts as online while its last heartbeat is this recent. */
    private const val ONLINE_WINDOW_MS = 15_000L
}

