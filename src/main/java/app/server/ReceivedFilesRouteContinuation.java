/*
 * Keeps the receiver and routing context of TransferRoutes.handleReceivedFiles so the listing
 * request can continue after it suspends.
 */
package app.server;

import io.ktor.server.routing.RoutingContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.handleReceivedFiles.
public final class ReceivedFilesRouteContinuation extends ContinuationImpl {
    public TransferRoutes receiver;
    public RoutingContext context;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public ReceivedFilesRouteContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-entry passes null for the context, so the handler relies on the context saved in this
        // object.
        return TransferRoutes.handleReceivedFiles(owner, null, this);
    }
}
