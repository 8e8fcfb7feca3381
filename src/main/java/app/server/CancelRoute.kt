package app.server

import io.ktor.server.routing.RoutingContext

/**
 * Thin entry point that delegates all request handling to handleCancel.
 */
suspend fun ApiHandlers.cancelRoute(call: RoutingContext) {
    handleCancel(call)
}
