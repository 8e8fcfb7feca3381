/*
 * Draws the pairing dialog's text through Invoke.invoke2, using the composer and changed value
 * passed to invoke.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.device.Invoke
import app.pairing.PairingResult
import app.theme.AppPalette

/** The pairing dialog's text: the code both sides compare and the seconds left ([remainSec]). */
class TextContent(
    private val state: PairingResult,
    private val colors: AppPalette,
    private val remainSec: State<*>,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    private val content: @Composable () -> Unit = {
        Column {
            PairingCodeText(state, colors)
            // remainSec is read during composition, so the text updates as that state changes. Its
            // value is printed as is, so 30 reads "剩余 30 秒".
            Text(
                "请确认 ${state.peer.name} 上显示相同的核对码（剩余 ${remainSec.value} 秒）",
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }

    override fun invoke(composer: Any?, changed: Any?): Any? = Invoke.invoke2(content, composer, changed)
}
