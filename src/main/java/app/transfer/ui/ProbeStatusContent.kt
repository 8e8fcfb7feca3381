package app.transfer.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.main.MainViewModel
import app.device.RadarTab
import org.zenmevo.core.model.DeviceInfo

// Shared composable content; kind selects which piece of UI is shown.
class ProbeStatusContent(
    private val kind: Int,
    private val state: Any?,
) : @Composable (Any?) -> Unit {

    private val content: @Composable (Any?) -> Unit = { invoke(it) }

    /** The plain Function3 entry through which compiled-form callers run this content. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = app.device.Invoke.invoke3(content, scope, composer, changed)
    @Composable
    override fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 needs state to be a MutableState<Boolean>; reading value here recomposes
                // on change.
                val handshaking = (state as MutableState<Boolean>).value
                Text(if (handshaking) "握手中…" else "开始探测")
            }
            1 -> {
                val viewModel = state as MainViewModel
                // Remember keyed on viewModel keeps one function reference across recompositions
                // until the viewModel changes.
                RadarTab.probeButton(remember(viewModel) { viewModel::refreshProbe })
            }
            else -> {
                val device = state as DeviceInfo?
                Text(
                    text = device?.let { "${it.name} (${it.ip})" } ?: "暂无在线设备",
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
