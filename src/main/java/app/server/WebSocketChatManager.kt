/*
 * Keeps one WebSocket chat channel per peer device and routes chat frames through it. Inbound
 * sessions from handleSession and outbound ones from openSession both register a buffered string
 * channel in the shared channels map under a device id, and remove it when the session ends. The
 * outbound side is driven by the keepConnected backoff loop, which ensureConnection starts at most
 * once per peer. Senders encode a ChatMessage and push the text into the peer's channel, waiting
 * briefly for a connection when none is open. Every received text frame goes through
 * handleIncoming, which stores messages, counts unread ones, acknowledges them and relays typing
 * and presence frames.
 */
package app.server

import app.chat.ConversationIds
import app.config.AppDefaults
import app.zenmevo.node.PeerManager
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.zenmevo.core.data.ChatMessageEntity
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.ChatMessageType
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.FileMetadata
import org.zenmevo.core.model.TransferTask

class WebSocketChatManager(private val core: PeerManager) {
    internal val json = AppDefaults.json
    /**
     * Maps a device id, or an anon key for unmatched clients, to the outgoing queue of encoded
     * frames for that id's current session; a later session under the same id replaces the entry.
     */
    private val channels = ConcurrentHashMap<String, Channel<String>>()
    /**
     * At most one reconnect loop per peer id; the entry lives from ensureConnection until
     * keepConnected's finally removes it.
     */
    private val reconnectJobs = ConcurrentHashMap<String, Job>()
    /**
     * tryEmit never suspends, so a typing event can be dropped when a slow collector leaves the 8
     * extra slots full.
     */
    private val typingEventsFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val typingEvents: SharedFlow<String> = typingEventsFlow

    fun ensureConnection(peer: DeviceInfo) {
        // Either side dials when it has no open channel to the peer; an inbound session counts as one.
        if (channels[peer.id]?.isClosedForSend == false) return
        // A running loop is left alone even while its channel is down; it redials on its own
        // backoff schedule.
        if (reconnectJobs.containsKey(peer.id)) return
        // Started once stored, so a loop that ends at once still takes its entry out; a second caller's job never runs.
        val job = core.scope.launch(Dispatchers.IO, CoroutineStart.LAZY) { KeepConnectedCoroutine(this@WebSocketChatManager, peer).run() }
        if (reconnectJobs.putIfAbsent(peer.id, job) == null) job.start() else job.cancel()
    }

    /**
     * Reconnect loop for one peer: reopens the session with backoff while the device is known.
     */
    suspend fun keepConnected(peer: DeviceInfo) {
        var attempt = 0
        try {
            while (core.scope.isActive) {
                // Re-reads the device on every turn, so a changed ip or port is used on the next
                // dial, and the loop ends once the device leaves the list.
                val current = core.getDevice(peer.id) ?: break
                // openSession suspends for the whole life of the session and yields true only
                // after it ends normally; a failed dial or read becomes false after logging.
                val ok = runCatching { openSession(current) }
                    .getOrElse { error ->
                        core.eventLog.logError(
                            "WSS",
                            "OUT",
                            "WS_RECONNECT",
                            "聊天信道连接失败(${attempt + 1}): ${error.message}",
                            to = current.endpoint
                        )
                        false
                    }
                // A session that ran resets the backoff, so the next redial waits 1000 ms;
                // failures step through the table, e.g. the sixth and later consecutive failures
                // all wait 30000 ms.
                if (ok) attempt = 0
                val delayMs = reconnectDelays[minOf(attempt, reconnectDelays.lastIndex)]
                delay(delayMs)
                attempt++
            }
        } finally {
            // Freeing the slot lets a later ensureConnection start a new loop for this peer.
            reconnectJobs.remove(peer.id)
        }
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
        // Stored with status "sent" before delivery is tried, so the row remains even when the
        // exception below is thrown.
        saveMessage(message, null)
        val delivered = sendWithRetry(peer, message)
        if (!delivered) throw IllegalStateException("消息未能送达 ${peer.name}（信道未连接）")
        core.eventLog.logEvent("WSS", "OUT", "WS_MESSAGE", to = peer.endpoint, summary = "已发送文本消息给 ${peer.name}")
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
        // Typing frames are never stored, and a failed delivery is ignored.
        sendWithRetry(peer, message)
    }

    /**
     * File card for a received file: saved with the archived URI, then sent if a channel is open.
     */
    suspend fun sendFileCard(peer: DeviceInfo, task: TransferTask, fileId: String, localUri: String) {
        val message = ChatMessage(
            msgId = UUID.randomUUID().toString(),
            type = ChatMessageType.FILE_CARD,
            from = core.identity.deviceId,
            to = peer.id,
            content = task.fileName,
            timestamp = System.currentTimeMillis(),
            status = "sent",
            fileMetadata = FileMetadata(fileId, task.fileName, task.fileSize, task.fileType)
        )
        ChatSendCoroutine(this, message, localUri, peer).run()
    }

    suspend fun handleSession(session: DefaultWebSocketServerSession) {
        // The id a client gives names its session only if the device list has that device at the client's address.
        val fromDeviceId = session.call.request.queryParameters["deviceId"]
            ?.takeIf { core.getDevice(it)?.ip == session.call.request.local.remoteAddress } ?: "anon-${UUID.randomUUID()}"
        val endpoint = runCatching { session.call.request.local.remoteHost }.getOrDefault("?")
        val outgoing = Channel<String>(Channel.BUFFERED)
        // Replaces any earlier channel for this id; that session's cleanup leaves this one in
        // place because removal checks the value.
        channels[fromDeviceId] = outgoing
        core.eventLog.logEvent("WSS", "IN", "WS_CONNECT", from = endpoint, summary = "$fromDeviceId 已接入聊天信道")
        // The queue and session go to a separately launched coroutine, while frames are read here.
        val forwarder = core.scope.launch { WebSocketPumpCoroutine(outgoing, session).run() }
        try {
            for (frame in session.incoming) {
                when (frame) {
                    is Frame.Text -> handleIncoming(frame.readText(), endpoint)
                    else -> Unit
                }
            }
        } catch (_: CancellationException) {
        } catch (error: Exception) {
            core.eventLog.logError("WSS", "IN", "WS_ERROR", error.message ?: "读取失败", from = endpoint)
        } finally {
            // The pump stops first, then closing the queue makes further trySend calls fail, and
            // the map entry goes only if it is still this session's queue.
            forwarder.cancel()
            outgoing.close()
            channels.remove(fromDeviceId, outgoing)
            core.eventLog.logEvent("WSS", "IN", "WS_CLOSE", from = endpoint, summary = "$fromDeviceId 已断开聊天信道")
        }
    }

    public suspend fun openSession(peer: DeviceInfo): Boolean {
        // Connection failures throw out of this method and reach keepConnected's runCatching.
        val session = core.peerClient.httpClient.webSocketSession(
            "ws://${peer.ip}:${peer.port}/chat?deviceId=${core.identity.deviceId}"
        )
        val outgoing = Channel<String>(Channel.BUFFERED)
        channels[peer.id] = outgoing
        core.eventLog.logEvent("WSS", "OUT", "WS_CONNECT", to = peer.endpoint, summary = "已建立到 ${peer.name} 的聊天信道")
        val forwarder = core.scope.launch(block = webSocketSendLoop(outgoing, session))
        try {
            for (frame in session.incoming) {
                if (frame is Frame.Text) handleIncoming(frame.readText(), peer.endpoint)
            }
        } finally {
            forwarder.cancel()
            outgoing.close()
            channels.remove(peer.id, outgoing)
            // Close errors are ignored, since the session is being abandoned anyway.
            runCatching { session.close() }
        }
        return true
    }

    public suspend fun sendWithRetry(peer: DeviceInfo, message: ChatMessage): Boolean {
        // Encoded once and reused for all attempts.
        val payload = json.encodeToString(ChatMessage.serializer(), message)
        if (trySendTo(peer.id, payload)) return true
        ensureConnection(peer)
        // Waits up to about 1.5 s, in 15 steps of 100 ms, for a channel to appear for this id.
        repeat(15) {
            delay(100)
            if (trySendTo(peer.id, payload)) return true
        }
        return false
    }

    internal fun trySendTo(deviceId: String, payload: String): Boolean {
        val channel = channels[deviceId] ?: return false
        // Fails when the buffered queue is full or already closed.
        return channel.trySend(payload).isSuccess
    }

    public suspend fun handleIncoming(raw: String, endpoint: String) {
        // Any decode error yields null, and the frame is logged and dropped.
        val message = runCatching { json.decodeFromString(ChatMessage.serializer(), raw) }.getOrNull()
        if (message == null) {
            core.eventLog.logError("WSS", "IN", "WS_MESSAGE", "收到无法解析的聊天帧", from = endpoint)
            return
        }
        core.eventLog.logEvent(
            "WSS", "IN", "WS_MESSAGE", from = endpoint,
            summary = "${message.type} 来自 ${message.from}",
            details = mapOf("msgId" to message.msgId, "type" to message.type.name)
        )
        when (message.type) {
            ChatMessageType.TEXT, ChatMessageType.FILE_CARD -> {
                // The receiver stores its copy as "delivered", whatever status the sender set.
                saveMessage(message.copy(status = "delivered"), null)
                // Frames whose sender is this device are stored and acknowledged, but are not
                // counted as unread or emitted.
                if (message.from != core.identity.deviceId) {
                    if (!core.isInChat(message.from)) {
                        // The lambda builds a new map instead of mutating the old one, because
                        // update may run it again on contention; e.g. {A=2} becomes {A=3}.
                        core.unreadCounts.update {
                            val counts = it.toMutableMap()
                            counts[message.from] = (counts[message.from] ?: 0) + 1
                            counts
                        }
                    }
                    core.incomingMessages.tryEmit(message)
                }
                val ack = ChatMessage(
                    msgId = UUID.randomUUID().toString(),
                    type = ChatMessageType.ACK,
                    from = core.identity.deviceId,
                    to = message.from,
                    content = message.msgId,
                    timestamp = System.currentTimeMillis()
                )
                // The ACK carries the original msgId as its content; with no open channel to the
                // sender it is dropped without retry.
                trySendTo(message.from, json.encodeToString(ChatMessage.serializer(), ack))
            }
            // Failures while marking are swallowed.
            ChatMessageType.ACK -> runCatching { core.database.chatMessages().markDelivered(message.content) }
            ChatMessageType.TYPING -> typingEventsFlow.tryEmit(message.from)
            // A presence frame refreshes a listed device only at the address it is listed at; it moves no device.
            ChatMessageType.PRESENCE -> runCatching { json.decodeFromString(DeviceInfo.serializer(), message.content) }.getOrNull()
                ?.takeIf { core.getDevice(it.id)?.endpoint == it.endpoint }?.let { core.putDevice(it) }
        }
    }

    internal suspend fun saveMessage(message: ChatMessage, localPath: String?) {
        // An explicit path wins, and otherwise a file message falls back to its transfer's local
        // path; a text message stores null.
        val resolvedPath = localPath ?: message.fileMetadata?.fileId?.let { core.getTransfer(it)?.localPath }
        core.database.chatMessages().insert(
            ChatMessageEntity(
                msgId = message.msgId,
                convKey = ConversationIds.conversationKey(message.from, message.to),
                type = message.type.name.lowercase(),
                fromId = message.from,
                toId = message.to,
                content = message.content,
                timestamp = message.timestamp,
                status = message.status,
                fileId = message.fileMetadata?.fileId,
                fileName = message.fileMetadata?.fileName,
                fileSize = message.fileMetadata?.fileSize,
                fileType = message.fileMetadata?.fileType,
                localUri = resolvedPath
            )
        )
    }

    companion object {
        /**
         * Backoff steps in milliseconds; the last entry repeats for every further attempt.
         */
        private val reconnectDelays = longArrayOf(1000, 2000, 4000, 8000, 16000, 30000)
    }
}
