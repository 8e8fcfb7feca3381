package app.compose;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The material icons that the compiled forms build in place on first use (as the icons' own getters do), each kept
 * here once built; null until then.
 */
public final class IconCache {
    /** Outlined.Delete */
    public static ImageVector delete;
    /** AutoMirrored.Outlined.Send */
    public static ImageVector send;
    /** Outlined.Check */
    public static ImageVector check;
    /** Outlined.DeleteSweep */
    public static ImageVector deleteSweep;
    /** Outlined.Bolt */
    public static ImageVector bolt;
    /** Outlined.Pause */
    public static ImageVector pause;
    /** Outlined.Settings */
    public static ImageVector settings;
    /** Outlined.Stop */
    public static ImageVector stop;
    /** Outlined.PlayArrow */
    public static ImageVector playArrow;
    /** Outlined.Notifications */
    public static ImageVector notifications;

    private IconCache() {
    }
}
