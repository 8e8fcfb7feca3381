package app.ui

import app.main.ConnectToDeviceJob
import app.main.MainViewModel
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.DeviceInfo

/** Connects to the picked device (ConnectToDeviceJob). */
class DeviceActionTask(private val viewModel: MainViewModel, private val device: DeviceInfo, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ConnectToDeviceJob(viewModel, device).invoke()
    }
}
