package app.transfer.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.zenmevo.core.data.TrustedDeviceEntity
import runtime.MutableState
import app.transfer3.MainViewModel

class OpenTrustedDeviceAction(
    val scope: CoroutineScope,
    val viewModel: MainViewModel,
    val device: TrustedDeviceEntity,
    val state: MutableState<Any?>,
) : Function0<Unit> {

    /**
     * Each call starts a new coroutine in scope. Loads started earlier are not cancelled.
     */
    override fun invoke() {
        val loader = TrustedDevicesLoader2(viewModel, device, state, null)
        scope.launch(block = loader)
    }
}
