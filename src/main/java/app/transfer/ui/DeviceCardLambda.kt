/*
 * Builds one of two composable slot lambdas, chosen by an integer selector. Selector 0 gives a
 * message-input row bound to textState. Its field and send button are enabled only while
 * deviceState holds a non-null DeviceInfo. Sending passes the text to viewModel.sendChatMessage
 * and then clears textState. Any other selector gives a save button that saves the trimmed name
 * through viewModel.saveDeviceName, and it appears only under the conditions checked in that
 * branch. The caller owns both MutableStates, and reading them inside the lambdas lets Compose
 * recompose when they change.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.data.AppSettings
import org.zenmevo.core.model.DeviceInfo
import app.theme.Dimens
import app.main.MainViewModel

/*
 * selector 0: message input row with a send button; deviceState holds the selected peer (DeviceInfo?).
 * selector 1: save button shown beside the device name field; deviceState holds the current AppSettings.
 */
fun DeviceCardLambda(
    viewModel: MainViewModel,
    textState: MutableState<String>,
    deviceState: MutableState<*>,
    selector: Int,
): @Composable () -> Unit = when (selector) {
    // Any selector other than 0 takes the save-button branch, which expects deviceState to hold
    // AppSettings.
    0 -> {
        {
            // The inset modifiers come before the fixed padding, so the 10 dp and 8 dp spacing
            // sits inside the area kept clear of the navigation bar and the soft keyboard.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val fieldValue = textState.value
                // A null value means no peer is selected and disables the field; any non-null
                // value that is not a DeviceInfo makes this cast throw.
                val enabled = (deviceState.value as DeviceInfo?) != null
                // The remembered lambda is keyed only on viewModel, and it writes each edit back
                // into textState, the single value the field displays.
                val onValueChange: (String) -> Unit = remember(viewModel) {
                    { text: String -> textState.value = text }
                }
                // Weight 1f gives the field all the width left after the spacer and the button.
                // maxLines 4 lets it grow to four lines, and the placeholder switches prompt
                // depending on whether a device is selected.
                TextField(
                    value = fieldValue,
                    onValueChange = onValueChange,
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = {
                        Text(if ((deviceState.value as DeviceInfo?) == null) "请先选择设备" else "输入消息")
                    },
                    maxLines = 4,
                    shape = RoundedCornerShape(Dimens.cardCorner),
                )
                Spacer(Modifier.width(8.dp))
                val onClick: () -> Unit = remember(viewModel) {
                    {
                        // textState is read when the click happens, not at composition, so the
                        // latest typed text is sent, untrimmed.
                        viewModel.sendChatMessage(textState.value)
                        // Clearing comes after the send; done first, it would make an empty string
                        // get sent.
                        textState.value = ""
                    }
                }
                // Both conditions are required, so text such as "   " keeps the button disabled
                // even with a peer selected.
                FilledIconButton(
                    onClick = onClick,
                    enabled = (deviceState.value as DeviceInfo?) != null && !textState.value.isBlank(),
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "发送")
                }
            }
        }
    }
    else -> {
        {
            // Example: with deviceName "Phone", text "Phone " trims to an equal name and shows
            // nothing, "Tablet" shows the button, and "  " is blank and shows nothing. The cast
            // throws unless deviceState holds a non-null AppSettings.
            if (textState.value.trim() != (deviceState.value as AppSettings).deviceName && !textState.value.isBlank()) {
                // The trimmed text is saved, but textState keeps its untrimmed value.
                TextButton(onClick = { viewModel.saveDeviceName(textState.value.trim()) }) {
                    Text("保存")
                }
            }
        }
    }
}
