/*
 * Holds the serializable reply for one uploaded chunk: file id, offset, completion flag, and
 * optional hash-check and saved-path details.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class UploadChunkResponse(
    val success: Boolean = true,
    val fileId: String,
    val offset: Long,
    val isCompleted: Boolean,
    val hashVerified: Boolean? = null,
    val calculatedHash: String? = null,
    val savedPath: String? = null
)
