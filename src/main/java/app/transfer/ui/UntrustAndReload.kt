/*
 * Suspends to revoke trust for a device through the core, then reloads the whole trusted list into
 * the state, so observers recompose with the reloaded list.
 */
package app.transfer.ui

import app.main.MainViewModel
import androidx.compose.runtime.MutableState
import org.zenmevo.core.data.TrustedDeviceEntity

internal suspend fun untrustAndReload(
    viewModel: MainViewModel,
    device: TrustedDeviceEntity,
    state: MutableState<List<TrustedDeviceEntity>>
) {
    viewModel.core.untrustDevice(device.deviceId)
    state.value = viewModel.core.database.trustedDevices().getAll()
}
