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

import org.zenmevo.core.model.DeviceInfo;

/**
 * Holds a device and five callbacks so deviceCard can be drawn again with a new composer.
 */
public final class DeviceActions implements Function2 {
    public final DeviceInfo $device;
    public final Function0 $onResume;
    public final Function0 $onCancel;
    public final Function0 $onRetry;
    public final Function0 $onRemove;
    public final Function0 $onPause;
    public final int $$changed;

    /**
     * The order is resume, cancel, retry, remove, pause, the same as deviceCard. Every callback
     * has the same type, so a swap would compile unnoticed.
     */
    public DeviceActions(final DeviceInfo device, final Function0 onResume,
                  final Function0 onCancel,
                  final Function0 onRetry, final Function0 onRemove,
                  final Function0 onPause, final int changed) {
        this.$device = device;
        this.$onResume = onResume;
        this.$onCancel = onCancel;
        this.$onRetry = onRetry;
        this.$onRemove = onRemove;
        this.$onPause = onPause;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        Composer composer;
        int changedFlags;
        Function0 onResume;
        Function0 onCancel;
        Function0 onRetry;
        Function0 onRemove;
        Function0 onPause;
        composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on.
        changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        onCancel = this.$onCancel;
        onResume = this.$onResume;
        onRetry = this.$onRetry;
        onRemove = this.$onRemove;
        onPause = this.$onPause;
        ProbeButton.deviceCard(this.$device, onResume, onCancel, onRetry, onRemove, onPause, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
