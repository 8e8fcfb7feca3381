package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** The SPEED tab's average/peak figure card (showSpeedCard) for compiled-form callers. */
public final class SpeedStatItems {
    private SpeedStatItems() {}

    public static void SpeedStatItem(String label, double mbps, long color, boolean isDownload, Modifier modifier,
            Composer composer, int changed) {
        SpeedComponentsKt.showSpeedCard(label, mbps, color, isDownload, modifier, composer, changed);
    }
}
