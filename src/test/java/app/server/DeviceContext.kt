package app.server

import android.content.Context
import android.content.ContextWrapper
import java.io.File

/** A second device's context in this process: files, cache and database of its own under [root]. */
class DeviceContext(base: Context, private val root: File) : ContextWrapper(base) {
    override fun getFilesDir(): File = File(root, "files").apply { mkdirs() }
    override fun getCacheDir(): File = File(root, "cache").apply { mkdirs() }
    override fun getDatabasePath(name: String): File = File(root, name)
    override fun getApplicationContext(): Context = this
}
