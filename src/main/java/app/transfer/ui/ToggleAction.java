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

public final class ToggleAction implements Function2 {
    public final boolean $visible;
    public final boolean $isPaused;
    public final int $$changed;

    /**
     * changed comes first here, unlike the field order. visible and isPaused are both boolean, so
     * swapping them still compiles.
     */
    public ToggleAction(final int changed, final boolean visible, final boolean isPaused) {
        this.$visible = visible;
        this.$isPaused = isPaused;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on.
        int p = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        boolean z = this.$isPaused;
        ProbeButton.statusIndicator(this.$visible, z, composer, p);
        return Unit.INSTANCE;
    }
}
