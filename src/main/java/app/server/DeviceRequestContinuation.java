package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.zenmevo.core.model.DeviceInfo;

// Suspension state for TransferClient.awaitReceiverAccept.
public final class DeviceRequestContinuation extends ContinuationImpl {
    public TransferClient receiver;
    public DeviceInfo device;
    public String fileId;
    public Control control;
    /**
     * deadline and the other values live here because plain locals do not survive a suspension
     * point.
     */
    public long deadline;
    public Object result;
    public int label;
    public final TransferClient owner;

    public DeviceRequestContinuation(TransferClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return owner.awaitReceiverAccept(null, null, null, this);
    }
}
