/*
 * Wires the peer HTTP server onto a Ktor Application: JSON content negotiation using the handlers'
 * Json instance, WebSockets, a catch-all error page, and routes that each delegate to
 * TransferRoutes. install runs the four configuration steps in a fixed order, and every endpoint's
 * behaviour lives in the handler object rather than here. The same handlers object also supplies
 * the event log used for errors and the chat manager behind the socket endpoint.
 */
package app.server

import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.response.respond
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import org.zenmevo.core.model.ErrorResponse

/** Configures all Ktor server plugins, API routes and WebSocket endpoints. */
class ServerSetup(
    private val handlers: TransferRoutes
) {
    /**
     * Routing comes last because in Ktor a webSocket route can only be declared once the
     * WebSockets plugin is installed, and JSON bodies need ContentNegotiation in place.
     */
    fun install(app: Application) {
        configureJson(app)
        configureWebSocket(app)
        configureStatusPages(app)
        configureRouting(app)
    }

    private fun configureJson(app: Application) {
        app.install(ContentNegotiation) {
            json(handlers.json)
        }
    }

    private fun configureWebSocket(app: Application) {
        // The empty block keeps the plugin's default settings.
        app.install(WebSockets) {
        }
    }

    private fun configureStatusPages(app: Application) {
        app.install(StatusPages) {
            // Any exception a handler lets escape is logged as an unhandled inbound HTTP error and
            // answered with 500 and an ErrorResponse; without a message, the log falls back to
            // toString and the body to a fixed text.
            exception<Throwable> { call, cause ->
                handlers.core.eventLog.logError(
                    "HTTP", "IN", "UNHANDLED",
                    cause.message ?: cause.toString()
                )
                call.respond(HttpStatusCode.InternalServerError, ErrorResponse(error = cause.message ?: "内部错误"))
            }
        }
    }

    private fun configureRouting(app: Application) {
        // Each route passes its call context unchanged to the matching handler; only the chat
        // socket goes to the chat manager instead.
        app.routing {
            // === Probe ===
            post("/api/probe") { handlers.handleProbe(this) }

            // === Pair ===
            post("/api/pair") { handlers.handlePair(this) }

            // === Send Request ===
            post("/api/send-request") { handlers.handleSendRequest(this) }

            // === Upload ===
            put("/api/upload/{fileId}") { handlers.handleUploadChunk(this) }

            // === Status ===
            get("/api/status/{fileId}") { handlers.handleStatus(this) }

            // === Cancel ===
            post("/api/cancel/{fileId}") { handlers.handleCancel(this) }

            // === Speed test ===
            get("/api/speedtest/download") { handlers.handleSpeedDownload(this) }

            post("/api/speedtest/upload") { handlers.handleSpeedUpload(this) }

            // === Received files ===
            get("/api/received-files") { handlers.handleReceivedFiles(this) }

            // === Chat ===
            webSocket("/chat") { handlers.core.chatManager.handleSession(this) }
        }
    }
}
