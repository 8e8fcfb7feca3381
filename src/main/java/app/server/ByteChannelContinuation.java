/*
 * Holds the locals of TransferRoutes.handleSpeedUpload while it is suspended: the routing context,
 * the read channel, the byte buffer and the running byte total. invokeSuspend stores the resume
 * value and re-enters the handler with this object, so reading the upload body continues with the
 * same buffer and total.
 */
package app.server;

import io.ktor.server.routing.RoutingContext;
import io.ktor.utils.io.ByteReadChannel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferRoutes.handleSpeedUpload.
public final class ByteChannelContinuation extends ContinuationImpl {
    public RoutingContext context;
    public ByteReadChannel channel;
    public byte[] buffer;
    public long total;
    public Object result;
    public int label;
    public final TransferRoutes owner;

    public ByteChannelContinuation(TransferRoutes owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return TransferRoutes.handleSpeedUpload(owner, null, this);
    }
}
