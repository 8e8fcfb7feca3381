package app.transfer.ui;

import app.transfer3.MainViewModel;

/**
 * Calls transferScreen again with the captured view model, actions and flags.
 */
public final class WrappedScreenContent implements b2.n_2 {
    public final MainViewModel viewModel;
    public final b2.a_2 firstAction;
    public final b2.a_2 secondAction;
    public final b2.a_2 thirdAction;
    public final int changed;

    public WrappedScreenContent(MainViewModel viewModel, b2.a_2 firstAction, b2.a_2 secondAction, b2.a_2 thirdAction, int changed) {
        this.viewModel = viewModel;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg must be a non-null Integer, or the unboxing below throws. Its value is
        // otherwise ignored.
        K.q_2 composer = (K.q_2) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is always set on the stored flags before they are passed on: 6 becomes 7, and 7
        // stays 7.
        int flags = K.d_2.P(this.changed | 1);
        TransferDialogs.transferScreen(this.viewModel, this.firstAction, this.secondAction, this.thirdAction, composer, flags);
        return M1.C_2.a;
    }
}
