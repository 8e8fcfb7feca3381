/*
 * Serializable reply to a send request, giving acceptance, an offset, chunk size and count, and a
 * transfer status; success defaults to true when absent.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SendRequestResponse(
    val success: Boolean = true,
    val fileId: String,
    val accepted: Boolean,
    val offset: Long,
    val chunkSize: Long,
    val totalChunks: Long,
    val status: TransferStatus,
)
