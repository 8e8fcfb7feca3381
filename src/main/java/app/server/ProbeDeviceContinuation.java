/*
 * Stores the host and port of TransferClient.probeDevice across suspension, so a resumed probe
 * targets the same address.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for TransferClient.probeDevice.
public final class ProbeDeviceContinuation extends ContinuationImpl {
    public TransferClient receiver;
    public String host;
    public int port;
    public Object result;
    public int label;
    public final TransferClient owner;

    public ProbeDeviceContinuation(TransferClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Host is passed as null and port as 0, and the saved host and port are used on re-entry.
        return owner.probeDevice(null, 0, this);
    }
}
