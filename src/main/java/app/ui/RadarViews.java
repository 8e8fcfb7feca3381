package app.ui;

import androidx.compose.runtime.Composer;

/** The radar indicator of the RADAR header for compiled-form callers. */
public final class RadarViews {
    private RadarViews() {}

    public static void RadarIndicator(boolean discoverable, boolean scanning, Composer composer, int changed) {
        RadarIndicatorKt.RadarIndicator(discoverable, scanning, composer, changed);
    }
}
