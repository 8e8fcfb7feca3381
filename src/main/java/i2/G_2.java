package i2;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Icon getters and the caches of icons built in place (AutoMirrored.Outlined.Send, Outlined.Check, DeleteSweep). */
public final class G_2 {
    public static ImageVector b;
    public static ImageVector c;
    public static ImageVector d;

    private G_2() {
    }

    public static ImageVector m0() {
        return androidx.compose.material.icons.outlined.LockKt.getLock(Icons.Outlined.INSTANCE);
    }

    public static ImageVector n0() {
        return androidx.compose.material.icons.outlined.ShareKt.getShare(Icons.Outlined.INSTANCE);
    }

    public static ImageVector o0() {
        return androidx.compose.material.icons.outlined.VerifiedKt.getVerified(Icons.Outlined.INSTANCE);
    }
}
