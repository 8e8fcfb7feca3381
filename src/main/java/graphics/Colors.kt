package graphics

import androidx.compose.ui.graphics.Color

/** Packed colours of the full-screen image preview. */
object Colors {
    /** The backdrop's base colour. */
    @JvmField val overlayBase: Long = Color.Black.value.toLong()

    /** Text and icons on the backdrop. */
    @JvmField val overlayContent: Long = Color.White.value.toLong()

    /** [color] with its alpha set to [alpha]. */
    @JvmStatic fun copyWithAlpha(alpha: Float, color: Long): Long =
        Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
