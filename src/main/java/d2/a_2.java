package d2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Caches of icons built in place (Outlined.Bolt, Pause, Settings, Stop) and an icon getter. */
public final class a_2 {
    public static ImageVector f;
    public static ImageVector i;
    public static ImageVector j;
    public static ImageVector k;

    private a_2() {
    }

    public static ImageVector r() {
        return androidx.compose.material.icons.outlined.DeleteOutlineKt.getDeleteOutline(Icons.Outlined.INSTANCE);
    }
}
