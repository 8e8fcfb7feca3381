package app.transfer.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import app.transfer.ui.SettingsSectionsLambda
import org.zenmevo.core.model.DeviceInfo

/**
 * The RADAR header card: the radar section of SettingsSectionsLambda (own address and port,
 * fingerprint, probe and visibility buttons), drawn while the local device is known. [scanning]
 * disables the probe button; the visibility button turns discoverability over.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
fun DeviceHeader(
    device: DeviceInfo?,
    scanning: Boolean,
    onRefresh: () -> Any?,
    setDiscoverable: (Any?) -> Any?,
    composer: Composer,
    changed: Int,
) {
    composer.startReplaceGroup(-1493201338)
    if (device != null) {
        val section = SettingsSectionsLambda(
            device,
            scanning,
            composer.consume(app.theme.LocalPalette),
            { onRefresh(); Unit },
            { info -> setDiscoverable(!info.isDiscoverable); Unit },
        )
        composableLambda(composer, -1493201339, true, section).invoke(null, composer, changed)
    }
    composer.endReplaceGroup()
}
