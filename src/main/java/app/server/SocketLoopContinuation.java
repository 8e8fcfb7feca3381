/*
 * Holds the receiver, resume value and label for UdpDiscovery.heartbeatLoop. No other loop locals
 * are saved here between suspensions.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for UdpDiscovery.heartbeatLoop.
public final class SocketLoopContinuation extends ContinuationImpl {
    public UdpDiscovery receiver;
    public Object result;
    public int label;
    public final UdpDiscovery owner;

    public SocketLoopContinuation(UdpDiscovery owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // heartbeatLoop takes only this continuation, so it resumes from label alone.
        return owner.heartbeatLoop(this);
    }
}
