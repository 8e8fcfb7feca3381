/*
 * Redraws ReceivedFilesSection with the stored view model on whatever composer it is given. It
 * forwards the stored flags with bit 0 forced on.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.main.MainViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Recomposes ReceivedFilesSection with the same view model and flags (kind 2). */
public final class ReceivedFilesSectionRestart implements Function2<Object, Object, Unit> {
    private final MainViewModel viewModel;
    private final int changed;
    private final int kind;

    public ReceivedFilesSectionRestart(MainViewModel viewModel, int changed, int kind) {
        this.viewModel = viewModel;
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object composer, Object ignored) {
        // The second argument is never cast or read here. The stored flags 6 go out as 7.
        ReceivedFilesPanel.ReceivedFilesSection(viewModel, (Composer) composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
