package app.transfer.devices

import app.main.MainViewModel
import app.main.PairDeviceJob
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.DeviceInfo

// The device card's jobs (DeviceAction kinds 2–4), run in viewModelScope. The third constructor
// argument is the compiled form's continuation slot; it is not used.

/** Pair: asks the device for a pairing code (PairDeviceJob). */
class PairDeviceTask(private val viewModel: MainViewModel, private val device: DeviceInfo, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PairDeviceJob(viewModel, device).invoke()
    }
}

/** Untrust: removes the device from the trusted devices. */
class UntrustDeviceTask(private val viewModel: MainViewModel, private val device: DeviceInfo, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.core.untrustDevice(device.id)
    }
}

/** Remove a manual node: forgets the manually added address. */
class RemoveManualPeerTask(private val viewModel: MainViewModel, private val device: DeviceInfo, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.core.removeManualPeer(device.ip, device.port)
    }
}
