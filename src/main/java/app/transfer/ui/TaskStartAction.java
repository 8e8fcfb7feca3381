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
 * Holds the arguments of one progressItem call so the item can be drawn again later with a new
 * composer.
 */
public final class TaskStartAction implements Function2 {
    public final String $deviceName;
    public final boolean $enabled;
    public final long $pauseOffset;
    public final Modifier $state;
    public final int $$changed;
    public final double $progress;

    public TaskStartAction(final String deviceName, final double progress, final long pauseOffset,
                    final boolean enabled, final Modifier modifier, final int changed) {
        this.$deviceName = deviceName;
        this.$progress = progress;
        this.$pauseOffset = pauseOffset;
        this.$enabled = enabled;
        this.$state = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        Composer composer;
        Modifier modifier;
        composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The stored flags always get their lowest bit set before being passed on. The second
        // argument is only checked to be a non-null Integer.
        int p = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        boolean enabled = this.$enabled;
        modifier = this.$state;
        SpeedComponentsKt.showSpeedCard(this.$deviceName, this.$progress, this.$pauseOffset, enabled, modifier, composer, p);
        return Unit.INSTANCE;
    }
}
