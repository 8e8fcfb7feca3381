package app.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** Color values packed in a Long, as compiled-form callers pass them (Color is a value class). */
object PackedColors {
    @JvmField val black: Long = Color.Black.value.toLong()
    @JvmField val white: Long = Color.White.value.toLong()
    @JvmField val transparent: Long = Color.Transparent.value.toLong()
    @JvmField val unspecified: Long = Color.Unspecified.value.toLong()

    /** [color] with its alpha set to [alpha]. */
    @JvmStatic fun copyWithAlpha(alpha: Float, color: Long): Long =
        Color(color.toULong()).copy(alpha = alpha).value.toLong()

    /** SolidColor([color]) (its constructor is synthetic to Java). */
    @JvmStatic fun solidColor(color: Long): SolidColor = SolidColor(Color(color.toULong()))
}
