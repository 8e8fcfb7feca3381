package app.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/**
 * A material icon under construction, as material-icons' materialIcon/materialPath build one: 24dp, 24x24 viewport,
 * paths filled with the given brush (ImageVector.Builder's constructor and addPath have mangled JVM names).
 */
class MaterialIconBuilder(name: String, autoMirror: Boolean) {
    private val builder = ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)

    fun build(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun addPath(icon: MaterialIconBuilder, nodes: List<PathNode>, fill: Brush): MaterialIconBuilder {
            icon.builder.addPath(nodes, fill = fill)
            return icon
        }
    }
}
