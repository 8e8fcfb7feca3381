package H;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

/** material3 Icon. */
public final class J0_2 {
    private J0_2() {
    }

    public static void a(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer,
            int changed, int defaults) {
        Mirrors.icon(imageVector, contentDescription, modifier, tint, composer, changed, defaults);
    }
}
