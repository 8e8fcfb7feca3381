package H

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

/** Snackbar contents; [duration] is the SnackbarDuration's ordinal + 1 (1 = Short). */
class R2_2(duration: Int, override val message: String, override val actionLabel: String?, override val withDismissAction: Boolean) :
    SnackbarVisuals {
    override val duration: SnackbarDuration = SnackbarDuration.entries[duration - 1]
}
