package s;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.ui.Modifier;

/** The Row content scope for compiled-form callers: a(modifier, fill) = weight(1f, fill). */
public final class S_2 {
    public static final S_2 a = new S_2();

    private S_2() {}

    public Modifier a(Modifier modifier, boolean fill) {
        return modifier.then(new LayoutWeightElement(1f, fill));
    }
}
