package Q2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.unit.toSize

object j_2 {
    /** Whether [position] (in root coordinates) lies inside [node]'s layout bounds. */
    @JvmStatic
    fun i(node: DelegatableNode, position: Offset): Boolean {
        if (!node.node.isAttached) return false
        val coordinates = node.requireLayoutCoordinates()
        if (!coordinates.isAttached) return false
        return Rect(coordinates.positionInRoot(), coordinates.size.toSize()).contains(position)
    }
}
