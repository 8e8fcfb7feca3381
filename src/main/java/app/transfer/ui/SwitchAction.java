/*
 * Restart lambda that, by kind, runs a composable again: kinds 0 and 1 call
 * SpeedComponentsKt.showSpeedChart with a SpeedTestResult, and any other kind calls
 * RadarTab.probeButton with a Function0. Each branch uses the changed flags captured at
 * construction, not the ones Compose passes in.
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
import app.server.SpeedTestResult;

/**
 * Three call sites share this class, and kind picks the target. argument holds whatever that
 * target expects.
 */
public final class SwitchAction implements Function2 {
    public final int kind;
    public final Object argument;
    public final int changed;

    /**
     * Parameters come as changed, kind, argument. kind and changed are both ints, so swapping them
     * compiles and picks a different target.
     */
    public SwitchAction(final int changed, final int kind, final Object argument) {
        this.kind = kind;
        this.argument = argument;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Cases 0 and 1 both cast argument to SpeedTestResult. Any other id casts it to Function0 for
        // probeButton, so a wrong id and object pairing throws ClassCastException.
        switch (kind) {
            // Cases 0 and 1 make the same call. For example, kind 1 with a SpeedTestResult redraws
            // its chart, while kind 2 with the same object fails the Function0 cast.
            case 0: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SpeedComponentsKt.showSpeedChart((SpeedTestResult) this.argument, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SpeedComponentsKt.showSpeedChart((SpeedTestResult) this.argument, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                // The low bit forces probeButton to run instead of skipping.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                RadarTab.probeButton((Function0) this.argument, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
