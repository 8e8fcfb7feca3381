/*
 * Serializable description of a file offered to another device, with its size, SHA-256 digest,
 * chunk size and sender; fileType defaults to empty when absent.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SendRequestPayload(
    val fileId: String,
    val fileName: String,
    val fileSize: Long,
    val fileType: String = "",
    val sha256: String,
    val chunkSize: Long,
    val fromDevice: DeviceInfo,
    val toDeviceId: String,
)
