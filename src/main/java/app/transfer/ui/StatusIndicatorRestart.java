/*
 * Restart lambda that runs RadarTab.statusIndicator again with the visible and isPaused values and
 * the changed flags captured at first composition.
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

import app.device.RadarTab;

public final class StatusIndicatorRestart implements Function2 {
    public final boolean visible;
    public final boolean isPaused;
    public final int changed;

    /**
     * The constructor takes changed first, unlike the field order. The two booleans must be passed
     * in visible, isPaused order, because swapping them still compiles.
     */
    public StatusIndicatorRestart(final int changed, final boolean visible, final boolean isPaused) {
        this.visible = visible;
        this.isPaused = isPaused;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit before updateChangedFlags forces statusIndicator to run instead of
        // skipping; the incoming restart flags are ignored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        RadarTab.statusIndicator(this.visible, this.isPaused, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
