package app.server

import android.content.Context
import android.content.ContextWrapper
import app.zenmevo.node.PeerManager
import java.io.File
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/** A second device's context in this process: files, cache and database of its own under [root]. */
class DeviceContext(base: Context, private val root: File) : ContextWrapper(base) {
    override fun getFilesDir(): File = File(root, "files").apply { mkdirs() }
    override fun getCacheDir(): File = File(root, "cache").apply { mkdirs() }
    override fun getDatabasePath(name: String): File = File(root, name)
    override fun getApplicationContext(): Context = this
}

/** A second device in this process under [root], its HTTP server bound on loopback. */
fun loopbackPeer(base: Context, root: File): PeerManager =
    PeerManager(DeviceContext(base, root)).apply { port = runBlocking { transferHandler.bindAvailablePort() } }

/** Stops such a device: its server, its coroutines and its database. */
fun PeerManager.shutDown() {
    transferHandler.stop()
    scope.cancel()
    database.close()
}
