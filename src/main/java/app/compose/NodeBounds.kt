package app.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.unit.toSize

/** The bounds test of ui's drag and drop nodes (DragAndDropNodeKt's private contains). */
object NodeBounds {
    /** Whether [position] (in root coordinates) lies inside [node]'s layout bounds. */
    @JvmStatic
    fun contains(node: DelegatableNode, position: Offset): Boolean {
        if (!node.node.isAttached) return false
        val coordinates = node.requireLayoutCoordinates()
        if (!coordinates.isAttached) return false
        return Rect(coordinates.positionInRoot(), coordinates.size.toSize()).contains(position)
    }
}
