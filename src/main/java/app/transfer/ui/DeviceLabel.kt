package app.transfer.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.zenmevo.core.model.DeviceInfo

/** A device menu item's text: "name (ip)". */
class DeviceLabel(private val info: DeviceInfo, private val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("${info.name} (${info.ip})")
    }
}
