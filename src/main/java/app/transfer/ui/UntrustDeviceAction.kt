/*
 * Click handler that launches untrustAndReload for one trusted device in the given scope and
 * passes it the state holding the trusted list; invoke returns without waiting.
 */
package app.transfer.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.zenmevo.core.data.TrustedDeviceEntity
import androidx.compose.runtime.MutableState
import app.main.MainViewModel

class UntrustDeviceAction(
    val scope: CoroutineScope,
    val viewModel: MainViewModel,
    val device: TrustedDeviceEntity,
    val state: MutableState<List<TrustedDeviceEntity>>,
) : Function0<Unit> {

    override fun invoke() {
        scope.launch { untrustAndReload(viewModel, device, state) }
    }
}
