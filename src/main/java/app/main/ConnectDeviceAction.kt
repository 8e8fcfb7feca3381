package app.main

import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.DeviceInfo

// Suspend block that asks the core to connect to the given device.
fun connectDeviceAction(viewModel: MainViewModel, device: DeviceInfo): suspend CoroutineScope.() -> Unit = {
    viewModel.core.chatManager.ensureConnection(device)
}
