/*
 * Keeps the receiver and routing context of TransferRoutes.handleSendRequest so an incoming send
 * request can continue after suspending.
 */
package app.server;

import io.ktor.server.routing.RoutingContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.handleSendRequest.
public final class SendRequestRouteContinuation extends ContinuationImpl {
    public TransferRoutes receiver;
    public RoutingContext context;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public SendRequestRouteContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The context is passed as null, and handleSendRequest reads the saved context and resumes
        // at label's step.
        return TransferRoutes.handleSendRequest(owner, null, this);
    }
}
