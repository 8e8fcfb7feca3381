/*
 * Serializable pair request message with a required action and four optional fields.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

/**
 * Only action must be present; missing keys decode to null through the defaults.
 */
@Serializable
data class PairRequestPayload(
    val action: String,
    val fromDevice: DeviceInfo? = null,
    val toDeviceId: String? = null,
    val pairId: String? = null,
    val accept: Boolean? = null,
)
