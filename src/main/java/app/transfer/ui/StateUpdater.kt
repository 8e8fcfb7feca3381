package app.transfer.ui

import androidx.compose.runtime.MutableState
import app.data.AppSettings

// Input callback bound to one state; kind selects how the value is applied.
class StateUpdater(private val state: MutableState<String>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Kinds 0–3 write the state and return Unit; other kinds return a settings copy instead.
        when (kind) {
            0 -> state.value = value as String
            // Drops every non-digit, so "12a3" becomes "123".
            1 -> state.value = (value as String).filter(Character::isDigit)
            2 -> state.value = value as String
            3 -> state.value = value as String
            else -> return (value as AppSettings).copy(deviceName = state.value.trim())
        }
        return Unit
    }
}
