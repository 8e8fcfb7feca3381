package W;

import androidx.compose.ui.Modifier;

/** Modifier.Companion, the empty modifier. */
public final class n_2 {
    public static final Modifier b = Modifier.Companion;

    private n_2() {
    }
}
