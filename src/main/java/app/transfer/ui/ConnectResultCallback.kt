package app.transfer.ui

import androidx.compose.runtime.MutableState

/**
 * The add-by-IP result: clears busy; null means the device answered and the dialog closes,
 * otherwise the message shows as the form's error.
 */
class ConnectResultCallback(
    private val onDismiss: () -> Any?,
    private val busyState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        busyState.value = false
        if (error == null) {
            onDismiss()
        } else {
            errorState.value = error
        }
    }
}
