/*
 * Retains the transfer task, target device and Semaphore of TransferClient.uploadGuarded while it
 * is suspended, so the upload resumes with the same task, device and semaphore.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Semaphore;

import org.zenmevo.core.model.DeviceInfo;
import org.zenmevo.core.model.TransferTask;

// Suspension state for TransferClient.uploadGuarded.
public final class TransferSendContinuation extends ContinuationImpl {
    public TransferClient receiver;
    public TransferTask task;
    public DeviceInfo device;
    public Semaphore semaphore;
    public Object result;
    public int label;
    public final TransferClient owner;

    public TransferSendContinuation(TransferClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Both arguments go in as null. uploadGuarded reads the saved task and device and
        // continues from label.
        return owner.uploadGuarded(null, null, this);
    }
}
