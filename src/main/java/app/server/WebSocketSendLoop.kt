package app.server

import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume

// Forwards queued text frames to the socket and stops at the first failed send.
internal fun webSocketSendLoop(
    outbox: Channel<String>,
    session: WebSocketSession
): suspend CoroutineScope.() -> Unit = {
    outbox.consume {
        // consume cancels the channel when this loop ends, so the outbox stops accepting frames.
        for (text in this) {
            // The first failed send ends the loop, and remaining queued frames are dropped.
            if (runCatching { session.send(text) }.exceptionOrNull() != null) break
        }
    }
}
