/*
 * Retains the MulticastSocket and receive buffer of UdpDiscovery.receiveLoop while it is
 * suspended, so the loop resumes on the same socket and buffer.
 */
package app.server;

import java.net.MulticastSocket;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for UdpDiscovery.receiveLoop.
public final class MulticastReceiveContinuation extends ContinuationImpl {
    public UdpDiscovery receiver;
    public MulticastSocket socket;
    public byte[] buffer;
    public Object result;
    public int label;
    public final UdpDiscovery owner;

    public MulticastReceiveContinuation(UdpDiscovery owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Passes null for the socket argument, and the loop uses the one saved here.
        return owner.receiveLoop(null, this);
    }
}
