package app.transfer.ui;

import app.transfer.pairing.PairingResult;

import app.transfer3.MainViewModel;

/**
 * The constructor used fixes variant: the PairingResult one sets 0 and the MainViewModel one sets
 * 1. Since the fields are final, target always has the type its case casts to.
 */
public final class DualModeContent implements b2.n_2 {
    public final int variant;
    public final Object target;
    public final b2.k_2 onAction;
    public final b2.a_2 onDismiss;
    public final int changed;

    public DualModeContent(PairingResult target, b2.k_2 onAction, b2.a_2 onDismiss, int changed) {
        this.variant = 0;
        this.target = target;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        K.q_2 composer = (K.q_2) composerArg;
        ((Integer) changedArg).intValue();
        switch (variant) {
            case 0:
                {
                    int flags = K.d_2.P(this.changed | 1);
                    TransferDialogs.pairingDialog((PairingResult) this.target, this.onAction, this.onDismiss, composer, flags);
                    return M1.C_2.a;
                }
            default:
                {
                    int flags = K.d_2.P(this.changed | 1);
                    // The two dialogs take the callbacks in opposite order: onAction before
                    // onDismiss for pairing, onDismiss before onAction here.
                    TransferDialogs.viewModelDialog((MainViewModel) this.target, this.onDismiss, this.onAction, composer, flags);
                    return M1.C_2.a;
                }
        }
    }

    public DualModeContent(MainViewModel target, b2.a_2 onDismiss, b2.k_2 onAction, int changed) {
        this.variant = 1;
        this.target = target;
        this.onDismiss = onDismiss;
        this.onAction = onAction;
        this.changed = changed;
    }
}
