package app.ui

import androidx.compose.runtime.MutableState

/** A click that closes what a boolean state shows (kind 9: sets it to false). */
class StateLambda(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
