/*
 * Holds only the resume value and step label while TransferRoutes.checkLanAccess is suspended. No
 * other locals are saved here.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.checkLanAccess.
public final class RouteStartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public RouteStartContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // checkLanAccess is called on owner as an instance method, with a null first argument.
        return owner.checkLanAccess(null, this);
    }
}
