/*
 * Sends a text message to a peer through the chat manager, reporting a failure as an error message
 * with fallback text.
 */
package app.main

class SendChatMessageJob(
    private val viewModel: MainViewModel,
    private val deviceId: String,
    private val text: String
) {
    suspend fun invoke() {
        runCatching {
            viewModel.core.chatManager.sendText(deviceId, text)
        }.onFailure {
            viewModel.core.emitMessage("error", it.message ?: "发送失败")
        }
    }
}
