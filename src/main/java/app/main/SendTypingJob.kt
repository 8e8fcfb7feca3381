/*
 * Tells a peer that the user is typing, ignoring any failure silently.
 */
package app.main

class SendTypingJob(private val viewModel: MainViewModel, private val deviceId: String) {
    suspend operator fun invoke() {
        runCatching {
            viewModel.core.chatManager.sendTyping(deviceId)
        }
    }
}
