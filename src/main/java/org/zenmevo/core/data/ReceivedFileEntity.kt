package org.zenmevo.core.data

/**
 * Record of one received file and the device that sent it.
 */
data class ReceivedFileEntity(
    val fileId: String,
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
