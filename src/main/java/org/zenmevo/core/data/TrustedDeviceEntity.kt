/*
 * Describes the Room row for a paired device, keyed by deviceId, with its fingerprint and pairing
 * time.
 */
package org.zenmevo.core.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trusted_devices")
data class TrustedDeviceEntity(
    @PrimaryKey val deviceId: String,
    val name: String,
    val fingerprint: String,
    val pairedAt: Long,
)
