package app.transfer3

import app.pairing.PairingResult

class ConfirmPairingJob(
    private val viewModel: DeviceViewModel,
    private val request: PairingResult,
    private val accepted: Boolean
) {
    suspend fun invoke() {
        runCatching {
            // Failures are not rethrown; they surface as an "error" message with fallback text.
            viewModel.getCore().peerDiscovery.confirmPairing(request.requestId, accepted)
        }.onFailure {
            viewModel.getCore().emitMessage("error", it.message ?: "配对确认失败")
        }
    }
}
