/*
 * Serializable reply carrying device info plus a success flag that defaults to true.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProbeResponse(
    val success: Boolean = true,
    val device: DeviceInfo
)
