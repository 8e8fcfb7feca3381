/*
 * Keeps the arguments of one deviceCard call so the card can be drawn again with a new composer.
 * The constructor stores the device, its five callbacks and the first call's change flags.
 * invoke(composer, changed) passes them all to RadarTab.deviceCard.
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

public final class DeviceCardRestart implements Function2 {
    public final DeviceInfo device;
    public final Function0 onSend;
    public final Function0 onChat;
    public final Function0 onPair;
    public final Function0 onUntrust;
    public final Function0 onRemove;
    /**
     * Flags of the first call; invoke reuses them and ignores the flags it is given.
     */
    public final int changed;

    /**
     * The order is send, chat, pair, untrust, remove, the same as deviceCard. Every callback
     * has the same type, so a swap would compile unnoticed.
     */
    public DeviceCardRestart(final DeviceInfo device, final Function0 onSend,
                  final Function0 onChat,
                  final Function0 onPair, final Function0 onUntrust,
                  final Function0 onRemove, final int changed) {
        this.device = device;
        this.onSend = onSend;
        this.onChat = onChat;
        this.onPair = onPair;
        this.onUntrust = onUntrust;
        this.onRemove = onRemove;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        int changedFlags;
        // Both arguments are cast. A non-Composer or non-Integer argument throws
        // ClassCastException before the card draws, and the integer's value is discarded.
        composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the lowest bit marks the call as forced for the Compose runtime, so deviceCard
        // does not skip on a redraw. updateChangedFlags then adapts the stored flags to the
        // current composer.
        changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        RadarTab.deviceCard(this.device, this.onSend, this.onChat, this.onPair, this.onUntrust, this.onRemove, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
