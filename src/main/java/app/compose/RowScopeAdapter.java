package app.compose;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.ui.Modifier;

/** RowScope's weight as compiled-form Kotlin callers build it (its element LayoutWeightElement is Kotlin-internal). */
public final class RowScopeAdapter {
    public static final RowScopeAdapter INSTANCE = new RowScopeAdapter();

    private RowScopeAdapter() {}

    /** weight(1f, fill) */
    public Modifier weight(Modifier modifier, boolean fill) {
        return modifier.then(layoutWeight(1f, fill));
    }

    /** The weight(weight, fill) element itself. */
    public static Modifier layoutWeight(float weight, boolean fill) {
        return new LayoutWeightElement(weight, fill);
    }
}
