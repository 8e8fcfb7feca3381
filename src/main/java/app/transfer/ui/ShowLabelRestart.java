/*
 * Replays showLabel with its saved label and colour. invoke(composer, changed) drops the flags it
 * is given and calls SpeedComponentsKt.showLabel with the stored ones, with the forced bit set.
 */
package app.transfer.ui;

import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Holds the arguments of one showLabel call so it can be drawn again with a new composer.
 */
public final class ShowLabelRestart implements Function2 {
    public final String label;
    public final long color;
    /**
     * Flags from the first call, reused on every replay.
     */
    public final int changed;

    public ShowLabelRestart(final String label, final long color, final int changed) {
        this.label = label;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        // A null or non-Integer second argument throws before drawing; its value is not used.
        composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The stored flags get the lowest bit, the forced-call bit, so showLabel runs its body
        // instead of skipping.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SpeedComponentsKt.showLabel(this.label, this.color, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
