/*
 * Saves a chat message under the local URI first, then encodes it as JSON and tries to send it to
 * the device's id.
 */
package app.server

import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.DeviceInfo

internal class ChatSendCoroutine(
    private val service: WebSocketChatManager,
    private val message: ChatMessage,
    private val localUri: String,
    private val device: DeviceInfo
) {
    suspend fun run() {
        service.saveMessage(message, localUri)
        service.trySendTo(device.id, service.json.encodeToString(ChatMessage.serializer(), message))
    }
}
