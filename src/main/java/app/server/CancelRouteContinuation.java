/*
 * Keeps the receiver and routing context of TransferRoutes.handleCancel so the cancel handler can
 * continue after it suspends.
 */
package app.server;

import io.ktor.server.routing.RoutingContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.handleCancel.
public final class CancelRouteContinuation extends ContinuationImpl {
    public TransferRoutes receiver;
    public RoutingContext context;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public CancelRouteContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call as a resumption. handleCancel gets null for the
        // context and reads it back from this object.
        this.label |= Integer.MIN_VALUE;
        return TransferRoutes.handleCancel(owner, null, this);
    }
}
