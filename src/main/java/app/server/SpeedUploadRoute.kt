/*
 * Passes a speed upload request to handleSpeedUpload on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.speedUploadRoute(call: RoutingContext) {
    handleSpeedUpload(call)
}
