/*
 * Serializable probe message naming its sender.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

/**
 * senderId must be present; sender details may be omitted.
 */
@Serializable
data class ProbeRequest(
    val senderId: String,
    val sender: DeviceInfo? = null,
)
