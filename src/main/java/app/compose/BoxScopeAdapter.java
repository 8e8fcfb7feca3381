package app.compose;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

/** The Box content scope (BoxScopeInstance, Kotlin-internal) for compiled-form Kotlin callers. */
public final class BoxScopeAdapter {
    public static final BoxScopeAdapter INSTANCE = new BoxScopeAdapter();

    private BoxScopeAdapter() {}

    public Modifier align(Modifier modifier, Alignment alignment) {
        return BoxScopeInstance.INSTANCE.align(modifier, alignment);
    }
}
