/*
 * Re-runs one of two composables with arguments captured at construction. The constructor that is
 * called fixes variant: 0 for a PairingResult target passed to showCountdownConfirm, and 1 for a
 * MainViewModel target passed to showAppSheet. invoke casts target back to the type its
 * constructor took, so variant and target match only because each constructor sets both together.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import app.pairing.PairingResult;
import app.main.MainViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class DualModeContent implements Function2<Object, Object, Unit> {
    public final int variant;
    public final Object target;
    public final Function1 onAction;
    public final Function0 onDismiss;
    public final int changed;

    public DualModeContent(PairingResult target, Function1 onAction, Function0 onDismiss, int changed) {
        this.variant = 0;
        this.target = target;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Unit invoke(Object composerArg, Object changedArg) {
        // The second argument must be an Integer for the cast below, but its value is discarded;
        // the flags come from the stored changed field instead.
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (variant) {
            case 0:
                {
                    // OR-ing with 1 sets bit 0 whatever changed held; for example, a changed value
                    // of 6 becomes 7 before updateChangedFlags.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                    TransferDialogsKt.showCountdownConfirm((PairingResult) this.target, this.onAction, this.onDismiss, composer, flags);
                    return Unit.INSTANCE;
                }
            // Only the second constructor gives a variant other than 0, so this branch serves
            // variant 1.
            default:
                {
                    int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                    TransferDialogsKt.showAppSheet((MainViewModel) this.target, this.onDismiss, this.onAction, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * This constructor takes onDismiss before onAction, the reverse of the first one, which
     * matches the order showAppSheet expects.
     */
    public DualModeContent(MainViewModel target, Function0 onDismiss, Function1 onAction, int changed) {
        this.variant = 1;
        this.target = target;
        this.onDismiss = onDismiss;
        this.onAction = onAction;
        this.changed = changed;
    }
}
