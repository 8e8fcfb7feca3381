package app.server

import app.zenmevo.node.PeerManager
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.zenmevo.core.data.ChatMessageEntity
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.ChatMessageType
import org.zenmevo.core.model.DeviceInfo

class WebSocketChatManager(private val core: PeerManager) {
    private val json = AppDefaults.json
    private val channels = ConcurrentHashMap<String, Channel<String>>()
    private val reconnectJobs = ConcurrentHashMap<String, Job>()
    private val typingEventsFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val typingEvents: SharedFlow<String> = typingEventsFlow

    fun ensureConnection(peer: DeviceInfo) {
        // Only the side with the lower device id dials out; the other side waits for the inbound session.
        if (core.identity.deviceId >= peer.id) return
        if (channels[peer.id]?.isClosedForSend == false) return
        if (reconnectJobs.containsKey(peer.id)) return
        val job = core.scope.launch(Dispatchers.IO) {
            var attempt = 0
            try {
                while (core.scope.isActive) {
                    val current = core.getDevice(peer.id) ?: break
                    val ok = runCatching { openSession(current) }
                        .getOrElse { error ->
                            core.discovery.logError(
                                "WSS",
                                "OUT",
                                "WS_RECONNECT",
                                "聊天信道连接失败(${attempt + 1}): ${error.message}",
                                target = current.endpoint
                            )
                            false
                        }
                    if (ok) attempt = 0
                    val delayMs = reconnectDelays[minOf(attempt, reconnectDelays.lastIndex)]
                    delay(delayMs)
                    attempt++
                }
            } finally {
                reconnectJobs.remove(peer.id)
            }
        }
        reconnectJobs[peer.id] = job
    }

    suspend fun sendText(peerId: String, text: String): ChatMessage {
        val peer = core.getDevice(peerId) ?: throw IllegalStateException("对端不在当前发现列表中")
        val message = ChatMessage(
            msgId = UUID.randomUUID().toString(),
            type = ChatMessageType.TEXT,
            from = core.identity.deviceId,
            to = peerId,
            content = text,
            timestamp = System.currentTimeMillis(),
            status = "sent"
        )
        saveMessage(message, null)
        val delivered = sendWithRetry(peer, message)
        if (!delivered) throw IllegalStateException("消息未能送达 ${peer.name}（信道未连接）")
        core.discovery.logEvent("WSS", "OUT", "WS_MESSAGE", target = peer.endpoint, message = "已发送文本消息给 ${peer.name}")
        return message
    }

    suspend fun sendTyping(peerId: String) {
        val peer = core.getDevice(peerId) ?: return
        val message = ChatMessage(
            msgId = UUID.randomUUID().toString(),
            type = ChatMessageType.TYPING,
            from = core.identity.deviceId,
            to = peerId,
            content = "",
            timestamp = System.currentTimeMillis()
        )
        sendWithRetry(peer, message)
    }

    suspend fun handleSession(session: DefaultWebSocketServerSession) {
        val fromDeviceId = session.call.request.queryParameters["deviceId"] ?: "anon-${UUID.randomUUID()}"
        val endpoint = runCatching { session.call.request.local.remoteHost }.getOrDefault("?")
        val outgoing = Channel<String>(Channel.BUFFERED)
        channels[fromDeviceId] = outgoing
        core.discovery.logEvent("WSS", "IN", "WS_CONNECT", peer = endpoint, message = "$fromDeviceId 已接入聊天信道")
        val forwarder = core.scope.launch {
            for (frame in outgoing) session.send(Frame.Text(frame))
        }
        try {
            for (frame in session.incoming) {
                when (frame) {
                    is Frame.Text -> handleIncoming(frame.readText(), endpoint)
                    else -> Unit
                }
            }
        } catch (_: CancellationException) {
        } catch (error: Exception) {
            core.discovery.logError("WSS", "IN", "WS_ERROR", error.message ?: "读取失败", peer = endpoint)
        } finally {
            forwarder.cancel()
            outgoing.close()
            channels.remove(fromDeviceId, outgoing)
            core.discovery.logEvent("WSS", "IN", "WS_CLOSE", peer = endpoint, message = "$fromDeviceId 已断开聊天信道")
        }
    }

    private suspend fun openSession(peer: DeviceInfo): Boolean {
        val session = core.network.httpClient.webSocketSession(
            "ws://${peer.ip}:${peer.port}/chat?deviceId=${core.identity.deviceId}"
        )
        val outgoing = Channel<String>(Channel.BUFFERED)
        channels[peer.id] = outgoing
        core.discovery.logEvent("WSS", "OUT", "WS_CONNECT", target = peer.endpoint, message = "已建立到 ${peer.name} 的聊天信道")
        val forwarder = core.scope.launch {
            for (frame in outgoing) session.send(Frame.Text(frame))
        }
        try {
            for (frame in session.incoming) {
                if (frame is Frame.Text) handleIncoming(frame.readText(), peer.endpoint)
            }
        } finally {
            forwarder.cancel()
            outgoing.close()
            channels.remove(peer.id, outgoing)
            runCatching { session.close() }
        }
        return true
    }

    private suspend fun sendWithRetry(peer: DeviceInfo, message: ChatMessage): Boolean {
        val payload = json.encodeToString(ChatMessage.serializer(), message)
        if (trySendTo(peer.id, payload)) return true
        ensureConnection(peer)
        repeat(15) {
            delay(100)
            if (trySendTo(peer.id, payload)) return true
        }
        return false
    }

    private fun trySendTo(deviceId: String, payload: String): Boolean {
        val channel = channels[deviceId] ?: return false
        return channel.trySend(payload).isSuccess
    }

    private suspend fun handleIncoming(raw: String, endpoint: String) {
        val message = runCatching { json.decodeFromString(ChatMessage.serializer(), raw) }.getOrNull()
        if (message == null) {
            core.discovery.logError("WSS", "IN", "WS_MESSAGE", "收到无法解析的聊天帧", peer = endpoint)
            return
        }
        core.discovery.logEvent(
            "WSS", "IN", "WS_MESSAGE", peer = endpoint,
            message = "${message.type} 来自 ${message.from}",
            detail = mapOf("msgId" to message.msgId, "type" to message.type.name)
        )
        when (message.type) {
            ChatMessageType.TEXT, ChatMessageType.FILE_CARD -> {
                saveMessage(message.copy(status = "delivered"), null)
                if (message.from != core.identity.deviceId) {
                    if (!core.isInChat(message.from)) {
                        val counts = core.unreadCounts.value.toMutableMap()
                        counts[message.from] = (counts[message.from] ?: 0) + 1
                        core.unreadCounts.value = counts
                    }
                    core.deviceEvents.tryEmit(message)
                }
                val ack = ChatMessage(
                    msgId = UUID.randomUUID().toString(),
                    type = ChatMessageType.ACK,
                    from = core.identity.deviceId,
                    to = message.from,
                    content = message.msgId,
                    timestamp = System.currentTimeMillis()
                )
                trySendTo(message.from, json.encodeToString(ChatMessage.serializer(), ack))
            }
            ChatMessageType.ACK -> runCatching { core.database.chatMessages().markDelivered(message.content) }
            ChatMessageType.TYPING -> typingEventsFlow.tryEmit(message.from)
            ChatMessageType.PRESENCE -> runCatching { json.decodeFromString(DeviceInfo.serializer(), message.content) }.getOrNull()?.let { core.putDevice(it) }
        }
    }

    private suspend fun saveMessage(message: ChatMessage, localPath: String?) {
        val resolvedPath = localPath ?: message.fileMetadata?.fileId?.let { core.getTransfer(it)?.localPath }
        core.database.chatMessages().insert(
            ChatMessageEntity(
                msgId = message.msgId,
                conversationId = ConversationIds.conversationId(message.from, message.to),
                type = message.type.name.lowercase(),
                from = message.from,
                to = message.to,
                content = message.content,
                timestamp = message.timestamp,
                status = message.status,
                fileId = message.fileMetadata?.fileId,
                fileName = message.fileMetadata?.fileName,
                fileSize = message.fileMetadata?.fileSize,
                fileType = message.fileMetadata?.fileType,
                localPath = resolvedPath
            )
        )
    }

    companion object {
        private val reconnectDelays = longArrayOf(1000, 2000, 4000, 8000, 16000, 30000)
    }
}
