/*
 * Gives Java callers a static entry, apply, that passes its four arguments unchanged to the Kotlin
 * AppTheme composable.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** The app theme around [content] (AppThemeKt.AppTheme). */
public final class AppTheme {
    private AppTheme() {
    }

    public static void apply(boolean darkTheme, Function2 content, Composer composer, int changed) {
        AppThemeKt.AppTheme(darkTheme, content, composer, changed);
    }
}
