/*
 * Builds composable lambdas with an Any receiver for the local-device section. Selector 0 emits an
 * editable name field whose trailing save button comes from DeviceCardLambda selector 1. It then
 * shows rows with the id, key fingerprint and listen address of the DeviceInfo in deviceState. Any
 * other selector wraps that same content in a SectionCard.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.zenmevo.core.model.DeviceInfo
import app.main.MainViewModel

/*
 * selector 0: contents of the local device section (name field and identity rows).
 * selector 1: list item wrapping selector 0 in a section card.
 */
fun DeviceInfoLambda(
    nameState: MutableState<String>,
    viewModel: MainViewModel,
    settingsState: MutableState<*>,
    deviceState: MutableState<*>,
    selector: Int,
): @Composable Any.() -> Unit = when (selector) {
    0 -> {
        {
            // The trailing save button uses DeviceCardLambda selector 1, so settingsState must
            // hold AppSettings.
            TextField(
                value = nameState.value,
                onValueChange = { newName -> nameState.value = newName },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("设备名称") },
                trailingIcon = DeviceCardLambda(viewModel, nameState, settingsState, 1),
                supportingText = { Text("其他设备将看到此名称") },
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))
            // deviceState must hold a non-null DeviceInfo here, or each cast throws.
            DetailRow("设备 ID", (deviceState.value as DeviceInfo).id)
            DetailRow("Ed25519 指纹", (deviceState.value as DeviceInfo).publicKeyFingerprint)
            DetailRow("监听地址", "${(deviceState.value as DeviceInfo).ip}:${(deviceState.value as DeviceInfo).port}")
        }
    }
    else -> {
        {
            // A fresh selector-0 lambda is built on each composition and invoked with the card's
            // content scope as its receiver.
            SectionCard("本机身份") { DeviceInfoLambda(nameState, viewModel, settingsState, deviceState, 0).invoke(this) }
        }
    }
}
