package app.transfer3

import H.R2_2
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.zenmevo.node.ToastMessage

class ResumeTransferCoroutine(
    private val stateFlow: State<ToastMessage?>,
    private val transferUseCase: SnackbarHostState,
    private val viewModel: MainViewModel
) {
    /**
     * Does nothing when no message is pending; toast is cleared only after it is forwarded.
     */
    suspend fun invoke() {
        (stateFlow.value as ToastMessage?)?.let { t ->
            transferUseCase.showSnackbar(R2_2(1, t.message, null, false))
            viewModel.toast.value = null
        }
    }
}
