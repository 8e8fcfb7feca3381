/*
 * Runs one device action chosen by kind. Kinds 0 and 1 select the device and switch to the
 * transfer or chat tab. Other kinds launch a pairing, untrust or peer-removal task in the view
 * model's coroutine scope.
 */
package app.transfer.ui

import androidx.lifecycle.viewModelScope

import app.transfer.devices.UntrustDeviceTask
import app.transfer.devices.PairDeviceTask
import app.transfer.devices.RemoveManualPeerTask
import app.main.MainViewModel
import app.main.MobileTab

import kotlinx.coroutines.launch

import org.zenmevo.core.model.DeviceInfo

class DeviceAction(
    @JvmField val viewModel: MainViewModel,
    @JvmField val device: DeviceInfo,
    @JvmField val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The device is selected before the tab changes, so the tab is entered with this
                // id already set.
                viewModel.selectDevice(device.id)
                viewModel.navigate(MobileTab.TRANSFER)
                return Unit
            }
            1 -> {
                viewModel.selectDevice(device.id)
                viewModel.navigate(MobileTab.CHAT)
                return Unit
            }
            2 -> {
                // launch returns at once. The task runs in viewModelScope and is cancelled if the
                // view model is cleared.
                viewModel.viewModelScope.launch(block = PairDeviceTask(viewModel, device, null))
                return Unit
            }
            3 -> {
                viewModel.viewModelScope.launch(block = UntrustDeviceTask(viewModel, device, null))
                return Unit
            }
            else -> {
                viewModel.viewModelScope.launch(block = RemoveManualPeerTask(viewModel, device, null))
                return Unit
            }
        }
    }
}
