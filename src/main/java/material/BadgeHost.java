package material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function3;

/** The badge of a BadgedBox: material3 Badge with modifier and colours left to their defaults. */
public final class BadgeHost {
    private BadgeHost() {
    }

    public static void BadgedBox(Modifier modifier, long containerColor, long contentColor, Function3 content, Composer composer,
            int changed) {
        BadgeMirror.badge(modifier, containerColor, contentColor, content, composer, changed, 7);
    }
}
