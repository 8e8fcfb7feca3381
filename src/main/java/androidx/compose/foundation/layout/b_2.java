package androidx.compose.foundation.layout;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

/** The Box content scope (BoxScopeInstance) for compiled-form callers: a(modifier, alignment) = align. */
public final class b_2 {
    public static final b_2 a = new b_2();

    private b_2() {}

    public Modifier a(Modifier modifier, Alignment alignment) {
        return BoxScopeInstance.INSTANCE.align(modifier, alignment);
    }
}
