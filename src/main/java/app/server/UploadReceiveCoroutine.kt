/*
 * Copies a request body into the file from a given offset, in chunks of up to 64 KiB, and returns
 * the number of bytes written.
 */
package app.server

import app.zenmevo.node.FileHandle
import io.ktor.server.request.receive
import io.ktor.server.routing.RoutingContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import org.zenmevo.core.model.TransferTask

internal class UploadReceiveCoroutine(
    private val routingContext: RoutingContext,
    private val startOffset: Long,
    private val task: TransferTask,
    private val file: FileHandle
) {
    // Returns the number of bytes written.
    suspend fun run(): Long {
        val channel = routingContext.call.receive<ByteReadChannel>()
        val buffer = ByteArray(64 * 1024)
        var offset = startOffset
        while(true) {
            val read = channel.readAvailable(buffer, 0, buffer.size)
            if (read <= 0) break; val next = offset + read
            // This is checked before writing, so a chunk that runs too long throws and none of it
            // is written.
            require(next <= task.fileSize) { "分片超出文件总长度" }
            // The lock keeps each seek and its write together if other code also uses this handle.
            synchronized(file.raf) { file.raf.seek(offset); file.raf.write(buffer, 0, read); offset = next }
        }
        return offset - startOffset
    }
}
