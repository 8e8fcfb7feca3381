/*
 * Restart lambda that runs RadarTab.progressText again with the device name, both pause offsets
 * and the changed flags captured at first composition.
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

public final class ProgressTextRestart implements Function2 {
    public final String deviceName;
    public final long pauseOffset;
    public final long refreshPauseOffset;
    /**
     * The low bit is set on these flags before updateChangedFlags, which forces progressText to
     * run on restart instead of skipping.
     */
    public final int changed;

    public ProgressTextRestart(final String deviceName, final long pauseOffset, final long refreshPauseOffset,
                   final int changed) {
        this.deviceName = deviceName;
        this.pauseOffset = pauseOffset;
        this.refreshPauseOffset = refreshPauseOffset;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        int changedFlags;
        composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        RadarTab.progressText(this.deviceName, this.pauseOffset, this.refreshPauseOffset, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
