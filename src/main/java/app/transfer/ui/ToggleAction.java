package app.transfer.ui;

import app.device.ProbeButton;

public final class ToggleAction implements b2.n_2 {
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
        K.q_2 composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on.
        int p = K.d_2.P(this.$$changed | 1);
        boolean z = this.$isPaused;
        ProbeButton.statusIndicator(this.$visible, z, composer, p);
        return M1.C_2.a;
    }
}
