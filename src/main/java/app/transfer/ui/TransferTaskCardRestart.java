/*
 * Replays transferTaskCard for one task. The constructor keeps the task, its six callbacks and the
 * first call's flags. invoke(composer, changed) hands them to TransferTaskCards.transferTaskCard
 * with the forced bit set, so a restarted card draws from the task object it was built with.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.task.TransferTaskCards;

import org.zenmevo.core.model.TransferTask;

public final class TransferTaskCardRestart implements Function2 {
    public final TransferTask task;
    public final Function0 onRetry;
    public final Function0 onResume;
    public final Function0 onCancel;
    public final Function0 onOpen;
    public final Function0 onPause;
    public final Function0 onRemove;
    /**
     * Flags of the original call; the flags that invoke receives are not used.
     */
    public final int changed;

    public TransferTaskCardRestart(final TransferTask task, final Function0 onRetry, final Function0 onResume,
                        final Function0 onCancel, final Function0 onOpen,
                        final Function0 onPause, final Function0 onRemove, final int changed) {
        this.task = task;
        this.onRetry = onRetry;
        this.onResume = onResume;
        this.onCancel = onCancel;
        this.onOpen = onOpen;
        this.onPause = onPause;
        this.onRemove = onRemove;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        int changedFlags;
        // A non-Composer first argument, or a null or non-Integer second one, throws
        // ClassCastException or NullPointerException before anything draws.
        composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the lowest bit forces transferTaskCard to run instead of skipping.
        changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The callback order must be retry, resume, cancel, open, pause, remove. All six are
        // Function0, so a swapped pair still compiles and just wires the wrong button.
        TransferTaskCards.transferTaskCard(this.task, this.onRetry, this.onResume, this.onCancel, this.onOpen, this.onPause, this.onRemove, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
