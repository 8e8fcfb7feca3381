/*
 * Passes a cancel request to handleCancel on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.cancelRoute(call: RoutingContext) {
    handleCancel(call)
}
