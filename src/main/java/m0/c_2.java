package m0;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Icon getters and the cache of an icon built in place (Outlined.PlayArrow). */
public final class c_2 {
    public static ImageVector h;

    private c_2() {
    }

    public static ImageVector p() {
        return androidx.compose.material.icons.outlined.AddKt.getAdd(Icons.Outlined.INSTANCE);
    }

    public static ImageVector q() {
        return androidx.compose.material.icons.outlined.AndroidKt.getAndroid(Icons.Outlined.INSTANCE);
    }

    public static ImageVector r() {
        return androidx.compose.material.icons.outlined.CloseKt.getClose(Icons.Outlined.INSTANCE);
    }

    public static ImageVector s() {
        return androidx.compose.material.icons.outlined.InsertDriveFileKt.getInsertDriveFile(Icons.Outlined.INSTANCE);
    }
}
