package app.storage

import android.content.ContentResolver
import android.net.Uri
import app.server.readChunk
import java.io.Closeable
import java.nio.channels.FileChannel

/**
 * 一个打开的源文件：有 [channel] 时按位置读取，否则每次从 [resolver] 重新打开 [uri] 的流。
 */
class FileSource(
    val channel: FileChannel?,
    val resolver: ContentResolver,
    val uri: Uri,
) : Closeable {
    /** 从文件的 [position] 处读取最多 [length] 字节到 buffer[offset, offset + length)，返回读到的字节数。 */
    suspend fun read(position: Long, buffer: ByteArray, offset: Int, length: Int): Int {
        if (offset == 0) return readChunk(this, buffer, position, length)
        // readChunk fills from the start of its buffer, so a read at an offset goes through a copy.
        val part = ByteArray(length)
        val n = readChunk(this, part, position, length)
        part.copyInto(buffer, offset, 0, n)
        return n
    }

    override fun close() {
        channel?.close()
    }
}
