package app.transfer.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.zenmevo.core.model.DeviceInfo

/** A device menu item's text: "name (ip)". */
class DeviceLabel(private val info: DeviceInfo, private val kind: Int) : @Composable () -> Unit {

    private val content: @Composable () -> Unit = { invoke() }

    /** The plain Function2 entry through which compiled-form callers run this content. */
    fun invoke(composer: Any?, changed: Any?): Any? = app.device.Invoke.invoke2(content, composer, changed)
    @Composable
    override fun invoke() {
        Text("${info.name} (${info.ip})")
    }
}
