/*
 * Holds two fixed sets of app colours, one for light and one for dark, and exposes the current set
 * through LocalPalette, which falls back to the light set when no theme provides one. AppTheme
 * picks a set by its darkTheme flag and puts it into LocalPalette. Dimens keeps shared sizes in
 * dp, and packed turns a Color into the Long that compiled-form callers pass around.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The app's colour palette beside the material colour scheme. Java and compiled-form callers read
 * each colour as its packed long through getX().
 */
@Immutable
data class AppPalette(
    @get:JvmName("getPrimary") val primary: Color,
    @get:JvmName("getAccent") val accent: Color,
    @get:JvmName("getAccentContainer") val accentContainer: Color,
    @get:JvmName("getTextSecondary") val textSecondary: Color,
    @get:JvmName("getMutedText") val mutedText: Color,
    @get:JvmName("getIconTint") val iconTint: Color,
    @get:JvmName("getError") val error: Color,
    @get:JvmName("getDanger") val danger: Color,
    @get:JvmName("getSuccess") val success: Color,
    @get:JvmName("getSuccessContainer") val successContainer: Color,
    @get:JvmName("getWarning") val warning: Color,
    @get:JvmName("getWarningContainer") val warningContainer: Color,
    @get:JvmName("getDivider") val divider: Color,
    @get:JvmName("getInfo") val info: Color,
) {
    /**
     * These three getters are aliases computed on each read. They sit in the class body rather
     * than the constructor, so they take no part in equals, hashCode, copy or toString.
     */
    @get:JvmName("getTextColor") val textColor: Color get() = textSecondary
    @get:JvmName("getTextMuted") val textMuted: Color get() = mutedText
    @get:JvmName("getErrorText") val errorText: Color get() = error
}

/**
 * Default value of LocalPalette, and the set AppTheme picks when darkTheme is false. Here primary
 * equals accent, and error equals danger.
 */
val lightPalette = AppPalette(
    primary = Color(0xFF2563EB),
    accent = Color(0xFF2563EB),
    accentContainer = Color(0xFFDBEAFE),
    textSecondary = Color(0xFF64748B),
    mutedText = Color(0xFF94A3B8),
    iconTint = Color(0xFF475569),
    error = Color(0xFFDC2626),
    danger = Color(0xFFDC2626),
    success = Color(0xFF16A34A),
    successContainer = Color(0xFFDCFCE7),
    warning = Color(0xFFD97706),
    warningContainer = Color(0xFFFEF3C7),
    divider = Color(0xFFE2E8F0),
    info = Color(0xFF0284C7),
)

/**
 * AppTheme picks this set when darkTheme is true. As in the light set, primary matches accent and
 * error matches danger.
 */
val darkPalette = AppPalette(
    primary = Color(0xFF60A5FA),
    accent = Color(0xFF60A5FA),
    accentContainer = Color(0xFF1E3A8A),
    textSecondary = Color(0xFF94A3B8),
    mutedText = Color(0xFF64748B),
    iconTint = Color(0xFFCBD5E1),
    error = Color(0xFFF87171),
    danger = Color(0xFFF87171),
    success = Color(0xFF4ADE80),
    successContainer = Color(0xFF14532D),
    warning = Color(0xFFFBBF24),
    warningContainer = Color(0xFF78350F),
    divider = Color(0xFF334155),
    info = Color(0xFF38BDF8),
)

/** The palette of the current theme (AppTheme provides it). */
val LocalPalette = staticCompositionLocalOf { lightPalette }

/** Corner radii of cards, buttons, sheets and dialogs. */
object Dimens {
    /**
     * cornerRadius and buttonCorner both hold 12.dp, and sheetCornerRadius and dialogCornerRadius
     * both hold 24.dp, so changing one does not change its partner.
     */
    val cornerRadius = 12.dp
    val cardCorner = 16.dp
    val buttonCorner = 12.dp
    val sheetCornerRadius = 24.dp
    val dialogCornerRadius = 24.dp
    val iconBox = 10.dp
}

/** The packed value of a colour, as compiled-form callers pass colours. */
val Color.packed: Long get() = value.toLong()
