package N1;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Icon getters, the cache of an icon built in place (Outlined.Notifications), and kotlin Result helpers. */
public final class p_2 {
    public static ImageVector e;

    private p_2() {
    }

    public static ImageVector r() {
        return androidx.compose.material.icons.outlined.FolderKt.getFolder(Icons.Outlined.INSTANCE);
    }

    public static ImageVector w() {
        return androidx.compose.material.icons.outlined.RadarKt.getRadar(Icons.Outlined.INSTANCE);
    }

    public static ImageVector y() {
        return androidx.compose.material.icons.automirrored.outlined.ChatKt.getChat(Icons.AutoMirrored.Outlined.INSTANCE);
    }

    public static Object o(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    public static void S(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void Q() {
        kotlin.collections.CollectionsKt.throwCountOverflow();
    }
}
