package d0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** SolidColor of a packed colour value. */
class O_2(@JvmField val color: Long) {
    val brush: SolidColor get() = SolidColor(Color(color.toULong()))
}
