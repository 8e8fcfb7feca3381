package app.transfer.ui;

import H.W0_2;

import K.X0_2;

/** Connect button content; the button is disabled while a connection attempt is running. */
public final class ConnectFormContent implements b2.n_2 {
    public final b2.p_2 $connectAction;
    public final b2.a_2 $onDismiss;
    public final K.f0_2 $visibleState;
    public final K.f0_2 $portState;
    public final K.f0_2 $addressState;
    public final K.f0_2 $errorState;
    public final K.f0_2 $keyState;

    public ConnectFormContent(final K.f0_2 visibleState, final K.f0_2 portState,
                       final K.f0_2 addressState,
                       final K.f0_2 errorState, final K.f0_2 keyState,
                       final b2.a_2 onDismiss,
                       final b2.p_2 connectAction) {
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
        K.q_2 composer;
        Object rememberedValue;
        composer = (K.q_2) obj;
        // When the low two bits of the flags equal 2 and composer.A() is true, only composer.P()
        // runs and nothing is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
            composer.P();
        } else {
            X0_2 visibleState = this.$visibleState;
            // The button is enabled only while visibleState is false, so it cannot be pressed
            // again during a running attempt.
            boolean enabled = !(Boolean) visibleState.getValue();
            composer.U(212920194);
            // The click handler is rebuilt only when connectAction or onDismiss changes. It reads
            // the field states when clicked, so new input needs no rebuild.
            boolean changed = composer.g(this.$connectAction) | composer.g(this.$onDismiss);
            rememberedValue = composer.K();
            if (changed || rememberedValue == K.m_2.a) {
                rememberedValue = new ConnectAction(this.$portState, this.$addressState, this.$errorState,
                        this.$visibleState, this.$keyState, this.$onDismiss, this.$connectAction);
                composer.e0(rememberedValue);
            }
            b2.a_2 onClick = (b2.a_2) rememberedValue;
            composer.r(false);
            W0_2.m(onClick, null, enabled, null, null, null, null, null, null,
                    S.g_2.b(2052124300, new ConnectButtonLabel(0, visibleState), composer), composer,
                    805306368, 506);
        }

        return M1.C_2.a;
    }
}
