package app.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.device.Invoke
import app.device.Label
import app.theme.AppPalette
import app.transfer.ui.TransferContent

/** The pairing dialog's dismiss button: answers false, labelled with TransferContent [kind] ("拒绝"). */
class ButtonSlot(
    private val kind: Int,
    private val onConfirm: (Boolean) -> Unit,
    private val colors: AppPalette,
) : Function2<Any?, Any?, Any?> {
    private val content: @Composable () -> Unit = {
        TextButton(onClick = { onConfirm(false) }) { Label(TransferContent(colors, kind)) }
    }

    override fun invoke(composer: Any?, changed: Any?): Any? = Invoke.invoke2(content, composer, changed)
}
