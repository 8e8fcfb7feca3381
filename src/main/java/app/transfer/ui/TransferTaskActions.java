package app.transfer.ui;

import app.task.TransferTaskCards;

import org.zenmevo.core.model.TransferTask;

/**
 * Holds a task and its six callbacks so the task card can be drawn again with a new composer.
 */
public final class TransferTaskActions implements b2.n_2 {
    public final TransferTask $task;
    public final b2.a_2 $onRetry;
    public final b2.a_2 $onResume;
    public final b2.a_2 $onCancel;
    public final b2.a_2 $onOpen;
    public final b2.a_2 $onPause;
    public final b2.a_2 $onRemove;
    public final int $$changed;

    public TransferTaskActions(final TransferTask task, final b2.a_2 onRetry, final b2.a_2 onResume,
                        final b2.a_2 onCancel, final b2.a_2 onOpen,
                        final b2.a_2 onPause, final b2.a_2 onRemove, final int changed) {
        this.$task = task;
        this.$onRetry = onRetry;
        this.$onResume = onResume;
        this.$onCancel = onCancel;
        this.$onOpen = onOpen;
        this.$onPause = onPause;
        this.$onRemove = onRemove;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        int changedFlags;
        b2.a_2 onRetry;
        b2.a_2 onResume;
        b2.a_2 onCancel;
        b2.a_2 onOpen;
        b2.a_2 onPause;
        b2.a_2 onRemove;
        composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on.
        changedFlags = K.d_2.P(this.$$changed | 1);
        onResume = this.$onResume;
        onCancel = this.$onCancel;
        onPause = this.$onPause;
        onRetry = this.$onRetry;
        onOpen = this.$onOpen;
        onRemove = this.$onRemove;
        // The callback order must be retry, resume, cancel, open, pause, remove. All six are
        // b2.a_2, so a swapped pair still compiles and just wires the wrong button.
        TransferTaskCards.transferTaskCard(this.$task, onRetry, onResume, onCancel, onOpen, onPause, onRemove, composer, changedFlags);
        return M1.C_2.a;
    }
}
