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
public final class LabeledIconContent implements Function2<Object, Object, Unit> {
    public final String label;
    public final ImageVector icon;
    public final long firstColor;
    public final long secondColor;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int changed;

    public LabeledIconContent(String label, ImageVector icon, long firstColor, long secondColor, boolean enabled, Modifier modifier, Function0 onClick, int changed) {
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
    public final Unit invoke(Object composerArg, Object changedArg) {
        // getClass() on changedArg below throws on null, and the cast throws on a non-Integer. The
        // value itself is never read.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // As in the other wrappers, bit 0 is forced on before the flags reach LabeledIcon.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Modifier modifier = this.modifier;
        Function0 onClick = this.onClick;
        TransferDialogsKt.LabeledIcon(this.label, this.icon, this.firstColor, this.secondColor, this.enabled, modifier, onClick, composer, flags);
        return Unit.INSTANCE;
    }
}
