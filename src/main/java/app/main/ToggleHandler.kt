/*
 * Handles boolean UI toggles: kind 0 answers the pending pairing, kinds 1 and 2 set notification
 * settings, and any other kind sets autoAcceptTrusted.
 */
package app.main

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Boolean callbacks from the UI; kind selects the action.
class ToggleHandler(private val viewModel: MainViewModel, private val kind: Int) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        when (kind) {
            // The prompt is cleared before the job starts, so a second call finds null and does
            // nothing; value is the answer passed on.
            0 -> { viewModel.pendingPairing.value?.let { pairing -> viewModel.pendingPairing.value = null; viewModel.viewModelScope.launch { ConfirmPairingJob(viewModel, pairing, value).invoke() } } }
            1 -> viewModel.updateSettings { it.copy(foregroundServiceEnabled = value) }
            2 -> viewModel.updateSettings { it.copy(notificationProgressEnabled = value) }
            else -> viewModel.updateSettings { it.copy(autoAcceptTrusted = value) }
        }
    }
}
