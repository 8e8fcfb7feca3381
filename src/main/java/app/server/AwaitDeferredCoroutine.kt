/*
 * Suspends until the wrapped deferred completes, then returns its value.
 */
package app.server

import kotlinx.coroutines.CompletableDeferred

internal class AwaitDeferredCoroutine<T>(
    private val deferred: CompletableDeferred<T>
) {
    suspend fun run(): T = deferred.await()
}
