package layout;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.ui.Modifier;

/** RowScope/ColumnScope weight as the compiled forms build it (the element itself). */
public final class LayoutWeights {
    private LayoutWeights() {
    }

    public static Modifier LayoutWeightElement(float weight, boolean fill) {
        return new LayoutWeightElement(weight, fill);
    }
}
