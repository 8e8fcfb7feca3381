package app.compose

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

/** Snackbar contents (material3's private SnackbarVisualsImpl); [duration] is the SnackbarDuration's ordinal + 1 (1 = Short). */
class SnackbarMessage(duration: Int, override val message: String, override val actionLabel: String?, override val withDismissAction: Boolean) :
    SnackbarVisuals {
    override val duration: SnackbarDuration = SnackbarDuration.entries[duration - 1]
}
