/*
 * Sends the user's accept or reject answer for a pending pairing request, matched by its request
 * id.
 */
package app.main

import app.pairing.PairingResult

class ConfirmPairingJob(
    private val viewModel: MainViewModel,
    private val pairing: PairingResult,
    private val accepted: Boolean
) {
    suspend fun invoke() {
        runCatching {
            viewModel.core.pairingManager.confirmPairing(pairing.requestId, accepted)
        }.onFailure {
            // Failures are not rethrown; they surface as an error message, using fixed fallback
            // text when the exception has none.
            viewModel.core.emitMessage("error", it.message ?: "配对确认失败")
        }
    }
}
