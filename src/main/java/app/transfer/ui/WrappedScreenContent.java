package app.transfer.ui;

import androidx.compose.runtime.Composer;
import app.main.MainViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Calls showPickerSheet again with the captured view model, actions and flags.
 */
public final class WrappedScreenContent implements Function2<Object, Object, Unit> {
    public final MainViewModel viewModel;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final int changed;

    public WrappedScreenContent(MainViewModel viewModel, Function0 firstAction, Function0 secondAction, Function0 thirdAction, int changed) {
        this.viewModel = viewModel;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.changed = changed;
    }

    @Override
    public final Unit invoke(Object composerArg, Object changedArg) {
        // changedArg must be a non-null Integer, or the unboxing below throws. Its value is
        // otherwise ignored.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is always set on the stored flags before they are passed on: 6 becomes 7, and 7
        // stays 7.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TransferDialogsKt.showPickerSheet(this.viewModel, this.firstAction, this.secondAction, this.thirdAction, composer, flags);
        return Unit.INSTANCE;
    }
}
