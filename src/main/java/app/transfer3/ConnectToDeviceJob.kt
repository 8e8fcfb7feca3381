package app.transfer3

import org.zenmevo.core.model.DeviceInfo

class ConnectToDeviceJob(
    private val viewModel: DeviceViewModel,
    private val device: DeviceInfo
) {
    suspend fun invoke() {
        // No catch here, so exceptions from connectToPeer reach the caller.
        viewModel.getCore().connectToPeer(device.ip, device.port)
    }
}
