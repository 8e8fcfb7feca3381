/*
 * Passes an upload chunk request to handleUploadChunk on TransferRoutes.
 */
package app.server

import io.ktor.server.routing.RoutingContext

suspend fun TransferRoutes.uploadChunkRoute(call: RoutingContext) {
    handleUploadChunk(call)
}
