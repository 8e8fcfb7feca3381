package app.transfer3

import app.chat.conversationId

class ClearChatMessagesJob(val viewModel: DeviceViewModel, val deviceId: String) {
    suspend operator fun invoke() {
        // The conversation id is derived from both the local device id and the peer id.
        viewModel.getCore().database.chatMessages().clearConversation(
            conversationId(viewModel.getCore().identity.deviceId, deviceId),
        )
    }
}
