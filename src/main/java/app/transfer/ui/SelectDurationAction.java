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

import java.util.List;

/**
 * Sets the stored duration state to the seconds value captured at construction.
 */
public final class SelectDurationAction implements Function0 {
    public final int seconds;
    public final MutableIntState durationState;

    public SelectDurationAction(final int seconds, final MutableIntState durationState) {
        this.seconds = seconds;
        this.durationState = durationState;
    }

    @Override
    public final Object invoke() {
        // The seconds are fixed when the action is created, not looked up on click.
        this.durationState.setIntValue(this.seconds);
        return Unit.INSTANCE;
    }
}
