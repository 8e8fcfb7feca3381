/*
 * Picks the dark or light palette from darkTheme and builds a material colour scheme that takes
 * only primary and error from it. It provides the palette through LocalPalette and hands the
 * scheme and content to ThemedContent.
 */
@file:JvmName("AppThemeKt")

package app.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.transfer.ui.ThemedContent

/** The light or dark colour scheme and app palette around [content]. */
@Composable
fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val palette = if (darkTheme) darkPalette else lightPalette
    val scheme = if (darkTheme) {
        darkColorScheme(primary = palette.primary, error = palette.error)
    } else {
        lightColorScheme(primary = palette.primary, error = palette.error)
    }
    // The palette is provided around ThemedContent, so content inside reads this set rather than
    // the light default.
    CompositionLocalProvider(LocalPalette provides palette) {
        ThemedContent(scheme, content)
    }
}
