package j0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** A material icon under construction: 24dp, 24x24 viewport, paths filled with the given colour. */
class d_2(name: String, autoMirror: Boolean) {
    private val builder = ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)

    fun b(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun a(icon: d_2, nodes: List<PathNode>, fill: d0.O_2): d_2 {
            icon.builder.addPath(nodes, fill = SolidColor(Color(fill.color.toULong())))
            return icon
        }
    }
}
