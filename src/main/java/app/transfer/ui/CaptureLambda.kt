package app.transfer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.storage.AppEntry
import app.main.MobileTab
import app.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo

/**
 * The app sheet's choice (caseIndex 0): sends the picked app to the target device. The four
 * captured values are cast to their types, so a mismatched capture throws ClassCastException.
 */
class CaptureLambda(
    val onDismiss: Any?, val model: Any?, val appSheetShown: Any?, val target: Any?, val caseIndex: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // The dialog flag is cleared and the callback run before any device lookup, so the
        // dialog closes even when nothing is sent.
        val entry = arg as AppEntry
        (appSheetShown as MutableState<Boolean>).value = false
        (onDismiss as () -> Unit).invoke()
        val viewModel = model as MainViewModel
        // Prefer the device picked in the dialog, else the currently selected one
        val id = (target as State<DeviceInfo?>).value?.id ?: viewModel.selectedId.value
        // With no device picked and none selected, the entry is dropped without a message.
        if (id != null) {
            val peers = viewModel.core
            val info = peers.getDevice(id)
            // The device may have left since it was chosen, so an error message is posted
            // instead.
            if (info == null) {
                peers.emitMessage("error", "\u76ee\u6807\u8bbe\u5907\u5df2\u79bb\u7ebf")
            } else {
                // The send runs on the IO dispatcher. The mode switches to TRANSFER at
                // once, without waiting for the send to finish.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.sendEntry(entry, info)
                }
                viewModel.screen.value = MobileTab.TRANSFER
            }
        }
        return Unit
    }
}
