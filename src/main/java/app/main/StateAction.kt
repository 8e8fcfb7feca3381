package app.main

import androidx.compose.runtime.MutableState

/** A click that resets [state]: kind 4 closes a dialog shown while the state is true, other kinds clear it to null. */
class StateAction(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = if (kind == 4) false else null
    }
}
