package app.device

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** Runs a compiled-form button label (a RowScope content lambda) in the button's row. */
@Composable
fun RowScope.Label(content: Function3<*, *, *, *>) {
    @Suppress("UNCHECKED_CAST")
    (content as Function3<Any?, Any?, Any?, Any?>).invoke(this, currentComposer, 0)
}

/** Runs a compiled-form content lambda inside a group of its own. */
@Composable
fun Lowered(content: Function2<*, *, *>) {
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Any?, Any?, Any?>).invoke(currentComposer, 0)
}
