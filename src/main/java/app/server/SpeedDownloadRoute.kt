/*
 * Passes a speed download request to handleSpeedDownload on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.speedDownloadRoute(call: RoutingContext) {
    handleSpeedDownload(call)
}
