/*
 * Serializable discovery message describing one device; v defaults to 1, and probe and reply
 * default to false.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscoveryPacket(
    val v: Int = 1,
    val id: String,
    val name: String,
    val type: DeviceType,
    val port: Int,
    val fp: String,
    val discoverable: Boolean,
    val probe: Boolean = false,
    val reply: Boolean = false
)
