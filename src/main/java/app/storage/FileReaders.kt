package app.storage

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream

/**
 * 待发送文件的信息。uri 是可交给 ContentResolver 的 URI 字符串，path 是调用方给出的原始路径。
 */
class FileInfo(
    @JvmField val context: Context,
    @JvmField val uri: String,
    @JvmField val name: String,
    val size: Long,
    val type: String,
    val path: String,
) {
    /** 打开一个按位置读取的读取器；能拿到文件描述符时走 FileChannel，否则每次重开流。 */
    fun open(): FileSource {
        val parsed = Uri.parse(uri)
        val resolver = context.contentResolver
        val channel = if (parsed.scheme == ContentResolver.SCHEME_FILE) {
            FileInputStream(File(parsed.path!!)).channel
        } else {
            // Closing the channel closes the stream, which closes the descriptor.
            runCatching { resolver.openFileDescriptor(parsed, "r") }.getOrNull()
                ?.let { ParcelFileDescriptor.AutoCloseInputStream(it).channel }
        }
        return FileSource(channel, resolver, parsed)
    }
}

object FileReaders {
    /**
     * 读取 content:// 或 file:// URI，或本机绝对路径指向的文件的信息。读不到时返回 null。
     */
    fun info(context: Context, path: String): FileInfo? {
        val uri = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(uri.path ?: return null)
            if (!file.isFile || !file.canRead()) return null
            return FileInfo(context, uri.toString(), file.name, file.length(), mimeType(file.name), path)
        }
        val resolver = context.contentResolver
        var name: String? = null
        var size = -1L
        runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
        }.getOrNull()?.use { cursor ->
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) name = cursor.getString(0)
                if (!cursor.isNull(1)) size = cursor.getLong(1)
            }
        } ?: return null
        // Providers that report no size are measured through their descriptor.
        if (size < 0) {
            size = runCatching { resolver.openFileDescriptor(uri, "r")?.use { it.statSize } }.getOrNull() ?: -1L
        }
        val displayName = name ?: uri.lastPathSegment ?: "file"
        val type = resolver.getType(uri) ?: mimeType(displayName)
        return FileInfo(context, uri.toString(), displayName, size, type, path)
    }

    private fun mimeType(name: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
}
