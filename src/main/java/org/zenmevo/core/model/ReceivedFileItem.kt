/*
 * Serializable record of one received file with its sender, saved path and SHA-256 digest; exists
 * defaults to true.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReceivedFileItem(
    val fileId: String,
    val fileName: String,
    val fileSize: Long,
    val fileType: String,
    val createdAt: Long,
    val fromDeviceId: String,
    val fromDeviceName: String,
    val savedPath: String,
    val sha256: String,
    val exists: Boolean = true
)
