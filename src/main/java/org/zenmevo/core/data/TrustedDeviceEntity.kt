package org.zenmevo.core.data

/**
 * A paired device, with its key fingerprint and pairing time.
 */
data class TrustedDeviceEntity(
    val deviceId: String,
    val name: String,
    val fingerprint: String,
    val pairedAt: Long,
)
