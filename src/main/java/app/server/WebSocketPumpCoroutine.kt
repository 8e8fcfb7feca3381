/*
 * Forwards queued strings from the outbox to the WebSocket session. When the loop ends, consume
 * cancels the outbox, so later sends to it fail.
 */
package app.server

import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.send
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume

internal class WebSocketPumpCoroutine(
    private val outbox: Channel<String>,
    private val session: DefaultWebSocketServerSession
) {
    suspend fun run() {
        outbox.consume {
            // Stop pumping as soon as a send fails.
            for (payload in this) {
                if (runCatching { session.send(payload) }.exceptionOrNull() != null) break
            }
        }
    }
}
