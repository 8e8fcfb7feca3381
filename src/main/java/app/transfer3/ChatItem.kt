package app.transfer3

import org.zenmevo.core.model.ChatMessage

/**
 * Items built from stored messages in MainViewModel always carry a null localUri.
 */
data class ChatItem(val msg: ChatMessage, val localUri: String?)
