/*
 * Keeps the device and the current attempt count for PairingManager.requestPairing, so a resumed
 * call sees the same attempt number.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.zenmevo.core.model.DeviceInfo;

// Suspension state for PairingManager.requestPairing.
public final class DeviceRegisterContinuation extends ContinuationImpl {
    public PairingManager receiver;
    public DeviceInfo device;
    public int attempt;
    public Object result;
    public int label;
    public final PairingManager owner;

    public DeviceRegisterContinuation(PairingManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The device argument is null on re-entry, and requestPairing reads the saved device
        // instead.
        return owner.requestPairing(null, this);
    }
}
