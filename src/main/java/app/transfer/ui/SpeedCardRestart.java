/*
 * Replays showSpeedCard with one call's label, rate, colour, direction and modifier. The
 * constructor keeps them, and invoke(composer, changed) hands them back in showSpeedCard's
 * parameter order with the stored flags and the forced bit set.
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
 * Holds the arguments of one showSpeedCard call so the item can be drawn again later with a new
 * composer.
 */
public final class SpeedCardRestart implements Function2 {
    public final String label;
    public final boolean isDownload;
    public final long color;
    public final Modifier modifier;
    public final int changed;
    public final double mbps;

    /**
     * Arguments come in showSpeedCard's order (label, mbps, color, isDownload, modifier), not in
     * the order of the fields above.
     */
    public SpeedCardRestart(final String label, final double mbps, final long color,
                    final boolean isDownload, final Modifier modifier, final int changed) {
        this.label = label;
        this.mbps = mbps;
        this.color = color;
        this.isDownload = isDownload;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        // The second argument is only checked. A null throws NullPointerException, another type
        // throws ClassCastException, and its value is dropped.
        composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The lowest bit forces showSpeedCard to run rather than skip when it is replayed.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SpeedComponentsKt.showSpeedCard(this.label, this.mbps, this.color, this.isDownload, this.modifier, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
