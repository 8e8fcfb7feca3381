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
public final class ConnectFormContent implements Function2 {
    public final Function4 $connectAction;
    public final Function0 $onDismiss;
    public final MutableState $visibleState;
    public final MutableState $portState;
    public final MutableState $addressState;
    public final MutableState $errorState;
    public final MutableState $keyState;

    public ConnectFormContent(final MutableState visibleState, final MutableState portState,
                       final MutableState addressState,
                       final MutableState errorState, final MutableState keyState,
                       final Function0 onDismiss,
                       final Function4 connectAction) {
        this.$connectAction = connectAction;
        this.$onDismiss = onDismiss;
        this.$visibleState = visibleState;
        this.$portState = portState;
        this.$addressState = addressState;
        this.$errorState = errorState;
        this.$keyState = keyState;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        Composer composer;
        Object rememberedValue;
        composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and composer.getSkipping() is true, only composer.skipToGroupEnd()
        // runs and nothing is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            State visibleState = this.$visibleState;
            // The button is enabled only while visibleState is false, so it cannot be pressed
            // again during a running attempt.
            boolean enabled = !(Boolean) visibleState.getValue();
            composer.startReplaceGroup(212920194);
            // The click handler is rebuilt only when connectAction or onDismiss changes. It reads
            // the field states when clicked, so new input needs no rebuild.
            boolean changed = composer.changed(this.$connectAction) | composer.changed(this.$onDismiss);
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ConnectAction(this.$portState, this.$addressState, this.$errorState,
                        this.$visibleState, this.$keyState, this.$onDismiss, this.$connectAction);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onClick = (Function0) rememberedValue;
            composer.endReplaceGroup();
            ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(2052124300, true, new ProbeStatusContent(0, visibleState), composer, 54), composer,
                    805306368, 506);
        }

        return Unit.INSTANCE;
    }
}
