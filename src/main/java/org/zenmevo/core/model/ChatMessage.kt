/*
 * Holds one serializable chat message; status and fileMetadata default to null, so decoded input
 * may leave them out.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val msgId: String,
    val type: ChatMessageType,
    val from: String,
    val to: String,
    val content: String,
    val timestamp: Long,
    val status: String? = null,
    val fileMetadata: FileMetadata? = null,
)
