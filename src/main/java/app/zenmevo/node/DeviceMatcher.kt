/*
 * Predicate over map entries whose value must be a DeviceInfo, matching only manual devices with
 * the given IP and port.
 */
package app.zenmevo.node

import org.zenmevo.core.model.DeviceInfo

internal class DeviceMatcher(
    val targetIp: String,
    val targetPort: Int
) : Function1<Map.Entry<*, *>, Boolean> {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        val device = entry.value as DeviceInfo
        return device.isManual && device.ip == targetIp && device.port == targetPort
    }
}
