package app.transfer.ui

import androidx.lifecycle.viewModelScope

import app.transfer.devices.DeviceJob
import app.transfer.devices.DeviceTask
import app.transfer.devices.DeviceWork
import app.main.MainViewModel
import app.main.MobileTab

import kotlinx.coroutines.launch

import org.zenmevo.core.model.DeviceInfo

/**
 * Click handler bound to one device; kind picks the action.
 */
class DeviceAction(
    @JvmField val viewModel: MainViewModel,
    @JvmField val device: DeviceInfo,
    @JvmField val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val id = device.id
                // The selection is set before navigating, so it is already in place when the
                // screen changes.
                viewModel.selectDevice(id)
                viewModel.navigate(MobileTab.TRANSFER)
                return Unit
            }
            1 -> {
                val id = device.id
                viewModel.selectDevice(id)
                viewModel.navigate(MobileTab.CHAT)
                return Unit
            }
            2 -> {
                val devArg = device
                // Launched in viewModelScope, so this returns at once without waiting, and the
                // work is cancelled when the view model is cleared.
                viewModel.viewModelScope.launch(block = DeviceTask(viewModel, devArg, null))
                return Unit
            }
            3 -> {
                val devArg = device
                viewModel.viewModelScope.launch(block = DeviceJob(viewModel, devArg, null))
                return Unit
            }
            else -> {
                val devArg = device
                viewModel.viewModelScope.launch(block = DeviceWork(viewModel, devArg, null))
                return Unit
            }
        }
    }
}
