/*
 * Builds the radar list's lazy items in a fixed order: the device menu header, the manual-entry
 * row, then either an empty hint or one card per device. The states are read each time the lambda
 * runs, so the items match whatever device list is current at that moment.
 */
package app.transfer.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import app.device.RadarTab
import app.main.MainViewModel
import org.zenmevo.core.model.DeviceInfo

internal class RadarListContent(
  private val viewModel: MainViewModel,
  private val localDevice: State<DeviceInfo?>,
  private val scanning: State<Boolean>,
  private val devices: State<List<DeviceInfo>>,
  private val addDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    scope.item { DeviceMenuContent(viewModel, localDevice, scanning).invoke(this, currentComposer, 0) }
    scope.item { RadarTab.manualRow(addDialog) }
    // Only one of the two branches adds items, so the hint and the cards never appear together.
    if (devices.value.isEmpty()) {
      scope.item { RadarTab.emptyHint(viewModel) }
    } else {
      // Keying by device id keeps each card's state when the list reorders; two devices with the
      // same id would make the lazy list throw.
      scope.items(devices.value, key = { it.id }) { device ->
        RadarTab.radarCard(viewModel, device)
      }
    }
  }

}
