/*
 * Serializable record of a network peer with its identity, address and pairing flags, plus derived
 * address strings built from ip and port.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    val id: String,
    val name: String,
    val type: DeviceType,
    val ip: String,
    val port: Int,
    val publicKeyFingerprint: String,
    val lastSeen: Long = 0,
    val isDiscoverable: Boolean = true,
    val isPaired: Boolean = false,
    val isTrusted: Boolean = false,
    val isManual: Boolean = false
) {
    val baseUrl: String get() = "http://$ip:$port"
    val endpoint: String get() = "$ip:$port"
}
