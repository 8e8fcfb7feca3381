/*
 * Asks the pairing manager to start pairing with a device, turning any failure into an error
 * message instead of throwing.
 */
package app.main

import org.zenmevo.core.model.DeviceInfo

class PairDeviceJob(
    private val viewModel: MainViewModel,
    private val device: DeviceInfo
) {
    suspend fun invoke() {
        runCatching {
            viewModel.core.pairingManager.requestPairing(device)
        }.onFailure {
            viewModel.core.emitMessage("error", it.message ?: "配对失败")
        }
    }
}
