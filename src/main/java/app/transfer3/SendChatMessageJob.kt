package app.transfer3

class SendChatMessageJob(
    private val viewModel: DeviceViewModel,
    private val deviceId: String,
    private val text: String
) {
    suspend fun invoke() {
        runCatching {
            // The text is passed as given; failures become an "error" message.
            viewModel.getCore().peerConnector.sendText(deviceId, text)
        }.onFailure {
            viewModel.getCore().emitMessage("error", it.message ?: "发送失败")
        }
    }
}
