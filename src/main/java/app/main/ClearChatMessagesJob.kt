/*
 * Deletes the chat history shared between this device and the given peer.
 */
package app.main

import app.chat.ConversationIds

class ClearChatMessagesJob(val viewModel: MainViewModel, val deviceId: String) {
    suspend operator fun invoke() {
        // The conversation key is built from the local identity's device id and the peer id.
        viewModel.core.database.chatMessages().clearConversation(
            ConversationIds.conversationKey(viewModel.core.identity.deviceId, deviceId),
        )
    }
}
