package app.transfer.ui

import androidx.compose.runtime.MutableState
import app.pairing.PairingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The pairing dialog's countdown: one second at a time down to 0, then [onDismiss]. */
class CountdownEffect(
    private val state: PairingResult,
    private val onDismiss: () -> Unit,
    private val remainSec: MutableState<Any?>,
    private val completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while ((remainSec.value as Long) > 0) {
            delay(1000)
            remainSec.value = (remainSec.value as Long) - 1
        }
        onDismiss()
    }
}
