package app.transfer3

import H.R2_2
import H.T2_2
import K.f0_2
import app.core.SnackbarMessage

class ResumeTransferCoroutine(
    private val stateFlow: f0_2,
    private val transferUseCase: T2_2,
    private val viewModel: MainViewModel
) {
    /**
     * Does nothing when no message is pending; chatTarget is cleared only after it is forwarded.
     */
    suspend fun invoke() {
        (stateFlow.value as SnackbarMessage?)?.let { t ->
            transferUseCase.a(R2_2(1, t.message, null, false))
            viewModel.chatTarget.value = null
        }
    }
}
