/*
 * Reads one chunk of a file into the caller's array, using positional channel reads when a channel
 * exists and otherwise reopening a stream and skipping to the offset; it returns the bytes filled,
 * which can be short at end of data.
 */
package app.server

import app.storage.FileSource
import java.nio.ByteBuffer

/** 从 [fileSource] 的 [offset] 处读取最多 [length] 字节到 [buffer]，返回实际读取的字节数。 */
internal suspend fun readChunk(fileSource: FileSource, buffer: ByteArray, offset: Long, length: Int): Int {
    var total = 0
    val channel = fileSource.channel
    if (channel != null) {
        val view = ByteBuffer.wrap(buffer, 0, length)
        while (total < length) {
            val n = channel.read(view, offset + total)
            if (n <= 0) break
            total += n
        }
    } else {
        fileSource.resolver.openInputStream(fileSource.uri)?.use { ins ->
            var skipped = 0L
            while (skipped < offset) {
                val step = ins.skip(offset - skipped)
                // A skip that makes no progress means the offset lies past the data, so 0 is
                // returned and the stream is still closed by use.
                if (step <= 0) return total
                skipped += step
            }
            while (total < length) {
                val n = ins.read(buffer, total, length - total)
                if (n <= 0) break
                total += n
            }
        }
    }
    return total
}
