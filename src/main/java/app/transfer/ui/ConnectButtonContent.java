/*
 * Draws the connect TextButton each time it is called with a composer and changed flags. When not
 * skipped, it reads busyState to set enabled, reuses a remembered ConnectAction as onClick, and
 * passes a remembered composable lambda built with busyState as the button content. The remember
 * slot sits inside its own replace group, so startReplaceGroup and endReplaceGroup must stay
 * paired around it.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import androidx.compose.material3.ButtonKt;

import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Connect button content; the button is disabled while a connection attempt is running. */
public final class ConnectButtonContent implements Function2 {
    public final Function4 connectAction;
    public final Function0 onDismiss;
    public final MutableState busyState;
    public final MutableState portState;
    public final MutableState addressState;
    public final MutableState errorState;
    public final MutableState remarkState;

    public ConnectButtonContent(final MutableState busyState, final MutableState portState,
                       final MutableState addressState,
                       final MutableState errorState, final MutableState remarkState,
                       final Function0 onDismiss,
                       final Function4 connectAction) {
        this.connectAction = connectAction;
        this.onDismiss = onDismiss;
        this.busyState = busyState;
        this.portState = portState;
        this.addressState = addressState;
        this.errorState = errorState;
        this.remarkState = remarkState;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        Object rememberedValue;
        composer = (Composer) composerArg;
        // When the low two bits of the flags equal 2 and composer.getSkipping() is true, only composer.skipToGroupEnd()
        // runs and nothing is drawn.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            State busyState = this.busyState;
            // The button is enabled only while busyState is false, so it cannot be pressed
            // again during a running attempt.
            boolean enabled = !(Boolean) busyState.getValue();
            composer.startReplaceGroup(212920194);
            // The click action is rebuilt only when connectAction or onDismiss changes. Otherwise
            // the five state holders captured at first build are kept, so new state objects passed
            // with the same callbacks are not picked up.
            boolean changed = composer.changed(this.connectAction) | composer.changed(this.onDismiss);
            rememberedValue = composer.rememberedValue();
            // Composer.Companion.getEmpty() marks a slot that has never been filled, which is the
            // case on first composition.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ConnectAction(this.portState, this.addressState, this.errorState,
                        this.busyState, this.remarkState, this.onDismiss, this.connectAction);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onClick = (Function0) rememberedValue;
            composer.endReplaceGroup();
            // The content slot is a remembered composable lambda keyed by its group id.
            // ProbeStatusContent receives 0 and the same busyState holder that decides enabled.
            ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(2052124300, true, new ProbeStatusContent(0, busyState), composer, 54), composer,
                    805306368, 506);
        }

        return Unit.INSTANCE;
    }
}
