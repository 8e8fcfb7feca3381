package app.compose

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * material3 ButtonColors for compiled-form callers: a filled button's default colours from a colour scheme
 * (ButtonDefaults' internal defaultButtonColors), and their copy with packed colours (unspecified keeps a default).
 */
class ButtonColorsAdapter private constructor(private val colors: ButtonColors) {
    fun copy(containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long): ButtonColors =
        colors.copy(
            Color(containerColor.toULong()),
            Color(contentColor.toULong()),
            Color(disabledContainerColor.toULong()),
            Color(disabledContentColor.toULong()),
        )

    companion object {
        @JvmStatic
        fun defaults(scheme: ColorScheme): ButtonColorsAdapter = ButtonColorsAdapter(
            ButtonColors(
                containerColor = scheme.primary,
                contentColor = scheme.onPrimary,
                disabledContainerColor = scheme.onSurface.copy(alpha = 0.12f),
                disabledContentColor = scheme.onSurface.copy(alpha = 0.38f),
            )
        )
    }
}
