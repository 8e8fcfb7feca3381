/*
 * Static Java wrappers that pass every argument, including the composer and changed flags,
 * straight to SwitchRow and SectionCard in DeviceComposablesKt, with no logic of their own.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The settings rows and cards of DeviceComposables.kt for compiled-form callers. */
public final class DeviceComposables {
    /**
     * The private constructor means the class only serves its static methods.
     */
    private DeviceComposables() {}

    public static void SwitchRow(ImageVector icon, String title, String subtitle, boolean checked,
            Function1 onCheckedChange, Composer composer, int changed) {
        DeviceComposablesKt.SwitchRow(icon, title, subtitle, checked, onCheckedChange, composer, changed);
    }

    public static void SectionCard(String title, kotlin.jvm.functions.Function3 content, Composer composer, int changed) {
        DeviceComposablesKt.SectionCard(title, content, composer, changed);
    }
}
