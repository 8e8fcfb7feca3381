package app.transfer.ui;

/**
 * Captures every argument of labeledIconButton so it can be called again with the same values.
 */
public final class LabeledIconContent implements b2.n_2 {
    public final String label;
    public final j0.e_2 icon;
    public final long firstColor;
    public final long secondColor;
    public final boolean enabled;
    public final W.q_2 modifier;
    public final b2.a_2 onClick;
    public final int changed;

    public LabeledIconContent(String label, j0.e_2 icon, long firstColor, long secondColor, boolean enabled, W.q_2 modifier, b2.a_2 onClick, int changed) {
        this.label = label;
        this.icon = icon;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // getClass() on changedArg below throws on null, and the cast throws on a non-Integer. The
        // value itself is never read.
        K.q_2 composer = (K.q_2) composerArg;
        ((Integer) changedArg).getClass();
        // As in the other wrappers, bit 0 is forced on before the flags reach labeledIconButton.
        int flags = K.d_2.P(this.changed | 1);
        W.q_2 modifier = this.modifier;
        b2.a_2 onClick = this.onClick;
        TransferDialogs.labeledIconButton(this.label, this.icon, this.firstColor, this.secondColor, this.enabled, modifier, onClick, composer, flags);
        return M1.C_2.a;
    }
}
