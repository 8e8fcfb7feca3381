/*
 * Passes a received-files request to handleReceivedFiles on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.receivedFilesRoute(call: RoutingContext) {
    handleReceivedFiles(call)
}
