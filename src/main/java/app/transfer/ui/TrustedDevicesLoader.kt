/*
 * Suspending function object that replaces devicesState's list with every row of the
 * trusted-devices table from viewModel.core.database.
 */
package app.transfer.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.data.TrustedDeviceEntity
import app.main.MainViewModel

/** Loads the trusted devices from storage into [devicesState]. */
class TrustedDevicesLoader(
    val viewModel: MainViewModel,
    val devicesState: MutableState<List<TrustedDeviceEntity>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list is replaced whole rather than merged.
        devicesState.value = viewModel.core.database.trustedDevices().getAll()
    }
}
