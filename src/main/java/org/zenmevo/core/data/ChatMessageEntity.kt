/*
 * One row of the chat_messages table, keyed by msgId, which must be unique per message; status and
 * the file fields map to nullable columns, and localUri defaults to null.
 */
package org.zenmevo.core.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey val msgId: String,
    val convKey: String,
    val type: String,
    val fromId: String,
    val toId: String,
    val content: String,
    val timestamp: Long,
    val status: String?,
    val fileId: String?,
    val fileName: String?,
    val fileSize: Long?,
    val fileType: String?,
    val localUri: String? = null
)
