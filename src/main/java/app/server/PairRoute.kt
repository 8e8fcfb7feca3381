/*
 * Passes a pairing request to handlePair on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.pairRoute(call: RoutingContext) {
    handlePair(call)
}
