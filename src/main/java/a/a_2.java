package a;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Icon getters and the cache of an icon built in place (Outlined.Delete). */
public final class a_2 {
    public static ImageVector b;

    private a_2() {
    }

    public static ImageVector D() {
        return androidx.compose.material.icons.automirrored.outlined.OpenInNewKt.getOpenInNew(Icons.AutoMirrored.Outlined.INSTANCE);
    }

    public static ImageVector G() {
        return androidx.compose.material.icons.outlined.SwapVertKt.getSwapVert(Icons.Outlined.INSTANCE);
    }

    public static ImageVector H() {
        return androidx.compose.material.icons.outlined.SpeedKt.getSpeed(Icons.Outlined.INSTANCE);
    }
}
