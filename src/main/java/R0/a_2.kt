package R0

import androidx.compose.ui.geometry.Offset

object a_2 {
    @JvmStatic
    fun f(x: Float, y: Float): Offset = Offset(x, y)

    @JvmStatic
    fun L(message: String): Nothing = throw IllegalStateException(message)
}
