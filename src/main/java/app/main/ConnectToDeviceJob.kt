package app.main

import org.zenmevo.core.model.DeviceInfo

class ConnectToDeviceJob(
    private val viewModel: MainViewModel,
    private val device: DeviceInfo
) {
    suspend fun invoke() {
        // No catch here, so exceptions from addManualPeer reach the caller.
        viewModel.core.addManualPeer(device.ip, device.port, device.name)
    }
}
