/*
 * Passes a send request to handleSendRequest on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.sendRequestRoute(call: RoutingContext) {
    handleSendRequest(call)
}
