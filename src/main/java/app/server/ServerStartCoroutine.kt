package app.server

import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import kotlin.jvm.internal.Ref

internal class ServerStartCoroutine(
    private val scope: CoroutineScope,
    private val port: Int,
    private val routes: TransferRoutes,
    private val deferred: CompletableDeferred<Boolean>,
    private val startError: Ref.ObjectRef<Exception?>
) {
    suspend fun run() {
        try {
            // start(false) returns without blocking, so the deferred completes once startup
            // succeeds. A port in use fails start() (caught below) and also fails the server's
            // accept job; the handler keeps that second report from the thread's uncaught-exception
            // handler, which would end the process on Android instead of trying the next port.
            routes.server = (scope + CoroutineExceptionHandler { _, _ -> }).embeddedServer(CIO, port, routes.host, module = { ServerSetup(routes).install(this) }).start(false)
            deferred.complete(true)
        } catch (e: Throwable) {
            // Other throwables are wrapped so startError always holds an Exception.
            startError.element = e as? Exception ?: IllegalStateException(e); deferred.complete(false)
        }
    }
}
