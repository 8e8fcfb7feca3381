package app.main

import app.compose.SnackbarMessage
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import app.zenmevo.node.ToastMessage

class ShowToastJob(
    private val toast: State<ToastMessage?>,
    private val snackbarHost: SnackbarHostState,
    private val viewModel: MainViewModel
) {
    /**
     * Does nothing when no message is pending; viewModel.toast is cleared only after it is shown.
     */
    suspend fun invoke() {
        toast.value?.let { pending ->
            snackbarHost.showSnackbar(SnackbarMessage(1, pending.message, null, false))
            viewModel.toast.value = null
        }
    }
}
