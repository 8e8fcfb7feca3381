/*
 * Finds a device by id in a given list, returning the first match or null.
 */
package app.main

import org.zenmevo.core.model.DeviceInfo

class FindDeviceByIdJob(private val devices: List<DeviceInfo>, private val deviceId: String) {
    operator fun invoke(): DeviceInfo? {
        return devices.firstOrNull { it.id == deviceId }
    }
}
