/*
 * Copies a readable file into a share folder under the cache directory with the name it is given,
 * and wraps the copy's absolute path; any failure gives null.
 */
package app.storage

import android.content.Context
import java.io.File

/** 以指定文件名准备好的可发送文件（例如 `<应用名>_<版本>.apk`）。 */
class ShareableFile(
    /** 发送队列使用的本机路径。 */
    val file: String,
) {
    companion object {
        /**
         * 把 [file] 复制到缓存目录并命名为 [fileName]，接收方看到的就是这个名字。
         * 源文件不可读或复制失败时返回 null。
         */
        fun prepareFileForShare(context: Context, file: File, fileName: String): ShareableFile? {
            if (!file.isFile || !file.canRead()) return null
            val dir = File(context.cacheDir, "share").apply { mkdirs() }
            val target = File(dir, fileName)
            return runCatching {
                // A repeated name replaces the earlier copy, and a copy error ends in null.
                file.copyTo(target, overwrite = true)
                ShareableFile(target.absolutePath)
            }.getOrNull()
        }
    }
}
