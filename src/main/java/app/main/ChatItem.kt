package app.main

import org.zenmevo.core.model.ChatMessage

/**
 * A chat message with the local copy of its file, if any.
 */
data class ChatItem(val message: ChatMessage, val localUri: String?)
