/*
 * Restart lambda that Compose calls to run RadarTab.deviceRow again. It passes the device, toggle
 * flag, toggle callback, content and changed flags captured when the row was first composed.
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

import org.zenmevo.core.model.DeviceInfo;

public final class DeviceRowRestart implements Function2 {
    public final DeviceInfo device;
    public final boolean canToggle;
    public final Function0 onToggle;
    public final Function1 content;
    /**
     * The changed flags of the first deviceRow call. invoke sets their low bit before
     * updateChangedFlags, so the rerun is forced rather than skipped.
     */
    public final int changed;

    public DeviceRowRestart(final DeviceInfo device, final boolean canToggle, final Function0 onToggle,
                       final Function1 content, final int changed) {
        this.device = device;
        this.canToggle = canToggle;
        this.onToggle = onToggle;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        int changedFlags;
        composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        RadarTab.deviceRow(this.device, this.canToggle, this.onToggle, this.content, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
