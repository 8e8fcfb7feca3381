/*
 * Passes a status request to handleStatus on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.statusRoute(call: RoutingContext) {
    handleStatus(call)
}
