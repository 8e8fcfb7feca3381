package app.transfer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import org.zenmevo.core.model.DeviceInfo

/** The probe button's label in the RADAR header: radar icon, "主动探测局域网" or "正在探测…". */
class RadarButtonContent(private val scanning: Boolean) : @Composable (RowScope) -> Unit {

    private val content: @Composable (RowScope) -> Unit = { invoke(it) }

    /** The plain Function3 entry through which compiled-form callers run this content. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = app.device.Invoke.invoke3(content, scope, composer, changed)
    @Composable
    override fun invoke(scope: RowScope) {
        ProbeButtonLabel(scanning)
    }
}

/** The visibility button's icon in the RADAR header, from the device's discoverable flag. */
class VisibilityButtonContent(private val info: DeviceInfo, private val kind: Int) : @Composable () -> Unit {

    private val content: @Composable () -> Unit = { invoke() }

    /** The plain Function2 entry through which compiled-form callers run this content. */
    fun invoke(composer: Any?, changed: Any?): Any? = app.device.Invoke.invoke2(content, composer, changed)
    @Composable
    override fun invoke() {
        Icon(
            if (info.isDiscoverable) Icons.Outlined.Visibility else Icons.Outlined.VisibilityOff,
            contentDescription = if (info.isDiscoverable) "隐身" else "允许被发现",
        )
    }
}
