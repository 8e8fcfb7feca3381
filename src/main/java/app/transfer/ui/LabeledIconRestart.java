/*
 * Re-runs TransferDialogsKt.LabeledIcon with the values stored at construction. All eight
 * constructor arguments go into final fields, and invoke passes them back in the same order. Only
 * the composer is taken from the call itself. The changed flags come from the stored value, not
 * from invoke's second argument.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Captures every argument of LabeledIcon so it can be called again with the same values.
 */
public final class LabeledIconRestart implements Function2<Object, Object, Unit> {
    public final String label;
    public final ImageVector icon;
    /**
     * tint and background are kept as raw long values and passed on without conversion.
     */
    public final long tint;
    public final long background;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int changed;

    public LabeledIconRestart(String label, ImageVector icon, long tint, long background, boolean enabled, Modifier modifier, Function0 onClick, int changed) {
        this.label = label;
        this.icon = icon;
        this.tint = tint;
        this.background = background;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Unit invoke(Object composerArg, Object changedArg) {
        // Any first argument that is not a Composer fails this cast before LabeledIcon is reached.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // As in the other wrappers, bit 0 is forced on before the flags reach LabeledIcon.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The argument order mirrors the constructor's, so adding a parameter to LabeledIcon means
        // adding a matching field and constructor argument here.
        TransferDialogsKt.LabeledIcon(this.label, this.icon, this.tint, this.background, this.enabled, this.modifier, this.onClick, composer, flags);
        return Unit.INSTANCE;
    }
}
