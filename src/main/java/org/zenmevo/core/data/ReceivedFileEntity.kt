/*
 * Describes the Room row kept for each received file: who sent it, where it was saved and its
 * SHA-256 value.
 */
package org.zenmevo.core.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "received_files")
data class ReceivedFileEntity(
    @PrimaryKey val fileId: String,
    val fileName: String,
    val fileSize: Long,
    val fileType: String,
    val createdAt: Long,
    val fromDeviceId: String,
    val fromDeviceName: String,
    val savedUri: String,
    val displayPath: String,
    val sha256: String,
)
