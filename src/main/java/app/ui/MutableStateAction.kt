package app.ui

import androidx.compose.runtime.MutableState

/** A click that sets a boolean state: kind 10 opens (true), kind 11 closes (false). */
class MutableStateAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = kind == 10
    }
}
