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

import app.device.ProbeButton;
import app.server.SpeedTestResult;

/**
 * Three call sites share this class, and classId picks the target. $onRetry holds whatever that
 * target expects.
 */
public final class SwitchAction implements Function2 {
    public final int $classId;
    public final Object $onRetry;
    public final int $$changed;

    public SwitchAction(final int changed, final int classId, final Object listener) {
        this.$classId = classId;
        this.$onRetry = listener;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        int classId = this.$classId;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Cases 0 and 1 both cast $onRetry to SpeedTestResult. Any other id casts it to Function0 for
        // probeButton, so a wrong id and object pairing throws ClassCastException.
        switch (classId) {
            case 0: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                SpeedComponentsKt.showSpeedChart((SpeedTestResult) this.$onRetry, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                SpeedComponentsKt.showSpeedChart((SpeedTestResult) this.$onRetry, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ProbeButton.probeButton((Function0) this.$onRetry, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
