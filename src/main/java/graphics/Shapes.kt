package graphics

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

/** The rectangle shape. */
object Shapes {
    @JvmField val rectangle: Shape = RectangleShape
}
