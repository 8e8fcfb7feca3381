package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for PairingManager.confirmPairing.
public final class ConfirmPairingContinuation extends ContinuationImpl {
    public PairingManager receiver;
    public PairingSession session;
    public PairingManager manager;
    /**
     * accepted is saved together with the session and manager so confirmPairing sees the same values
     * after resuming.
     */
    public boolean accepted;
    public Object result;
    public int label;
    public final PairingManager owner;

    public ConfirmPairingContinuation(PairingManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return owner.confirmPairing(null, false, this);
    }
}
