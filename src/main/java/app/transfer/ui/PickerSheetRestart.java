/*
 * The composer is taken from invoke's first argument, while every other input to showPickerSheet
 * comes from the final fields set by the constructor. Because the fields are final, each invoke
 * passes the same view model and callbacks.
 */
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
public final class PickerSheetRestart implements Function2<Object, Object, Unit> {
    public final MainViewModel viewModel;
    public final Function0 onDismiss;
    public final Function0 onPickPhotos;
    public final Function0 onPickDocuments;
    public final int changed;

    public PickerSheetRestart(MainViewModel viewModel, Function0 onDismiss, Function0 onPickPhotos, Function0 onPickDocuments, int changed) {
        this.viewModel = viewModel;
        this.onDismiss = onDismiss;
        this.onPickPhotos = onPickPhotos;
        this.onPickDocuments = onPickDocuments;
        this.changed = changed;
    }

    @Override
    public final Unit invoke(Object composerArg, Object changedArg) {
        // changedArg must be an Integer for the cast on the next line; its value is unboxed and
        // discarded.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // With a changed value of 0 this passes 1 to updateChangedFlags, while a value of 3 stays
        // 3, since bit 0 is already set.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TransferDialogsKt.showPickerSheet(this.viewModel, this.onDismiss, this.onPickPhotos, this.onPickDocuments, composer, flags);
        return Unit.INSTANCE;
    }
}
