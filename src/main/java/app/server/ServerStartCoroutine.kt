package app.server

import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class ServerStartCoroutine(
    private val scope: CoroutineScope,
    private val port: Int,
    private val owner: ApiHandlers,
    private val deferred: CompletableDeferred<Boolean>,
    private val startError: Ref.ObjectRef<Exception?>
) {
    suspend fun run() {
        try {
            // start(false) returns without blocking, so the deferred completes once startup
            // succeeds.
            owner.server = scope.embeddedServer(CIO, port, owner.host, module = { ServerSetup(owner).install(this) }).start(false)
            deferred.complete(true)
        } catch (e: Throwable) {
            // Other throwables are wrapped so startError always holds an Exception.
            startError.element = e as? Exception ?: IllegalStateException(e); deferred.complete(false)
        }
    }
}
