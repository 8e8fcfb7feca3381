package app.ui

import org.zenmevo.core.model.DeviceInfo

/** A click that hands [info] to [action] (kind 5: the radar header's visibility button). */
class BoundAction(private val kind: Int, private val action: (DeviceInfo) -> Unit, private val info: DeviceInfo) : () -> Unit {
    override fun invoke() {
        action(info)
    }
}
