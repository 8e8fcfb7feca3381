/*
 * Device kinds, each serialized as its @SerialName string rather than its Kotlin name, so
 * PC_WINDOWS becomes "pc_windows".
 */
package org.zenmevo.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DeviceType {
    @SerialName("android") ANDROID,
    @SerialName("pc_windows") PC_WINDOWS,
    @SerialName("pc_mac") PC_MAC,
    @SerialName("pc_linux") PC_LINUX,
    @SerialName("unknown") UNKNOWN
}
