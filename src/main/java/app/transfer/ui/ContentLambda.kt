package app.transfer.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.transfer3.DeviceScreenLambda
import app.transfer3.MainViewModel
import org.zenmevo.core.model.DeviceInfo

internal class ContentLambda(
  private val viewModel: MainViewModel,
  private val editTarget: MutableState<DeviceInfo?>,
  private val menuTarget: MutableState<DeviceInfo?>,
  private val devices: MutableState<List<DeviceInfo>>,
  private val connectingId: MutableState<String?>,
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    scope.item { ChatPanel(viewModel, editTarget, menuTarget) }
    scope.item { DeviceScreenLambda(devices, connectingId) }
    // With no devices, the probe status takes the place of the device rows.
    if (devices.value.isEmpty()) {
      scope.item { ProbeStatusContent(viewModel) }
    } else {
      // Keys are device ids, which must be unique within the list, since Compose rejects duplicate
      // keys.
      scope.items(devices.value, key = { it.id }) { device ->
        ListItemContent(device, viewModel)
      }
    }
  }

}
