/*
 * Keeps the routing context of TransferRoutes.handleSpeedDownload so the speed-test download can
 * continue after it suspends.
 */
package app.server;

import io.ktor.server.routing.RoutingContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.handleSpeedDownload.
public final class SpeedDownloadRouteContinuation extends ContinuationImpl {
    public RoutingContext context;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public SpeedDownloadRouteContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The context argument is null on re-entry. The handler reads the saved context and
        // resumes at the step in label.
        return TransferRoutes.handleSpeedDownload(owner, null, this);
    }
}
