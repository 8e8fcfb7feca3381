package app.device

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** Runs a compiled-form button label (a RowScope content lambda) in the button's row. */
@Composable
fun RowScope.Label(content: Function3<*, *, *, *>) {
    Invoke.invoke3(content, this, currentComposer, 0)
}

/** Runs a compiled-form content lambda inside a group of its own. */
@Composable
fun Lowered(content: Function2<*, *, *>) {
    Invoke.invoke2(content, currentComposer, 0)
}
