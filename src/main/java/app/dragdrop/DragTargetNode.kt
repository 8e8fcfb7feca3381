/*
 * Routes drag-and-drop events down a tree of DragTargetNode modifier nodes, and each node forwards
 * an event to at most one chosen descendant. activeChild is the descendant under the drag
 * position. It is chosen again on every move by traversing descendants that share this traverse
 * key. nextChild is a fallback that gets events when no descendant matches. Each move compares the
 * new target with the previous one, so enter, move and exit events go out in a fixed order. Exits
 * clear activeChild, and detaching clears both stored children.
 */
package app.dragdrop

import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.toAndroidDragEvent
import androidx.compose.ui.geometry.Offset
import app.compose.NodeBounds
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.traverseDescendants

class DragTargetNode : Modifier.Node(), TraversableNode {
    /**
     * Descendant the drag is currently inside. Only the end of dispatchDragMoved sets it, and
     * dispatchDragExited and onDetach clear it.
     */
    var activeChild: DragTargetNode? = null
    /**
     * Fallback receiver used when no descendant contains the drag position. DragTargetVisitor
     * requires it to be null when a drag session starts.
     */
    var nextChild: DragTargetNode? = null

    override val traverseKey: Any
        get() = DragTargetTraversalKey

    override fun onDetach() {
        nextChild = null
        activeChild = null
    }

    // 先交给当前活动子节点，没有则交给 nextChild
    fun dispatchDragStarted(
        event: DragAndDropEvent,
    ): Boolean = activeChild?.dispatchDragStarted(
        event
    ) ?: nextChild?.dispatchDragStarted(
        event
    ) ?: false

    // 优先交给 nextChild，没有则交给当前活动子节点
    fun dispatchDragEntered(event: DragAndDropEvent) {
        // dispatchDragEntered returns Unit, which is non-null, so activeChild gets the enter only
        // when nextChild is null.
        nextChild?.dispatchDragEntered(
            event
        ) ?: activeChild?.dispatchDragEntered(event)
    }

    // 退出下面的子树
    fun dispatchDragExited(event: DragAndDropEvent) {
        // Both stored children get the exit. Clearing activeChild afterwards makes the next move
        // treat any matching descendant as newly entered.
        nextChild?.dispatchDragExited(event)
        activeChild?.dispatchDragExited(event)
        activeChild = null
    }

    // 移动事件分发
    fun dispatchDragMoved(event: DragAndDropEvent) {
        val previousActive: DragTargetNode? = activeChild

        // The previous target is kept while NodeBounds.contains still holds for the drag position. Otherwise
        // the first matching descendant wins, and a detached node picks none.
        val currentTarget: DragTargetNode? = when {
            previousActive != null && event.toAndroidDragEvent().let {
                NodeBounds.contains(previousActive, Offset(it.x, it.y))
            } -> previousActive
            node.isAttached -> {
                // 找到包含拖拽位置的第一个子节点
                var match: DragTargetNode? = null
                traverseDescendants { child ->
                    val dragEvent = event.toAndroidDragEvent()
                    if (NodeBounds.contains(child, Offset(dragEvent.x, dragEvent.y))) {
                        match = child
                        TraverseDescendantsAction.CancelTraversal
                    } else {
                        TraverseDescendantsAction.ContinueTraversal
                    }
                }
                match
            }
            else -> null
        }

        when {
            // Worked case: previous target A, and the position is now only inside B, so
            // currentTarget is B and the third branch runs, entering and moving B before exiting
            // A. Going from no target to one exits nextChild instead. Losing every target hands
            // the drag back to nextChild.
            currentTarget != null && previousActive == null -> {
                currentTarget.dispatchDragEntered(event)
                currentTarget.dispatchDragMoved(event)
                nextChild?.dispatchDragExited(event)
            }
            currentTarget == null && previousActive != null -> {
                nextChild?.apply {
                    dispatchDragEntered(event)
                    dispatchDragMoved(event)
                }
                previousActive.dispatchDragExited(event)
            }
            currentTarget != previousActive -> {
                currentTarget?.apply {
                    dispatchDragEntered(event)
                    dispatchDragMoved(event)
                }
                previousActive?.dispatchDragExited(event)
            }
            currentTarget != null -> currentTarget.dispatchDragMoved(event)
            else -> nextChild?.dispatchDragMoved(event)
        }
        // This is stored last so that the branches above still compare against the previous
        // target.
        activeChild = currentTarget
    }

    fun dispatchDragEnded(
        event: DragAndDropEvent
    ) {
        // As in dispatchDragEntered, activeChild gets the end only when nextChild is null.
        nextChild?.dispatchDragEnded(event) ?: activeChild?.dispatchDragEnded(event)
    }
}
