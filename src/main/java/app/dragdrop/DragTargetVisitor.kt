/*
 * Supplies the callback passed to traverseDescendants. Which public constructor is used decides
 * the private kind code. The caller owns the BooleanRef and reads the combined answer from it once
 * the traversal returns. This class only writes to the ref.
 */
package app.dragdrop

import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import app.compose.PointerHoverIconNode
import kotlin.jvm.internal.Ref

/**
 * traverseDescendants 的遍历回调：类型 0 在拖拽开始时清空各已挂载节点的 nextChild，
 * 把开始事件交给它，并在结果里记下是否有节点接受；
 * 类型 1 遇到 cursorInBoundsOfNode 为 true 的节点时把结果置为 false 并停止遍历。
 */
class DragTargetVisitor private constructor(
    private val kind: Int,
    private val resultRef: Ref.BooleanRef,
    private val event: DragAndDropEvent? = null
) : Function1<Any?, Any?> {

    /**
     * Kind 0. The ref ends true if it was already true or if any attached node's
     * dispatchDragStarted returns true.
     */
    constructor(event: DragAndDropEvent, node: DragTargetNode, resultRef: Ref.BooleanRef) : this(0, resultRef, event)

    /**
     * Kind 1 only ever writes false, so the caller must preset the ref to the value wanted when no
     * node is found.
     */
    constructor(resultRef: Ref.BooleanRef) : this(1, resultRef)

    override fun invoke(arg: Any?): Any? {
        // Type 0 runs at the start of a drag session. Type 1 looks for the first node whose cursorInBoundsOfNode is
        // true.
        return when (kind) {
            0 -> {
                val node = arg as DragTargetNode
                // A detached node is skipped together with its whole subtree, so none of those
                // nodes see the start event.
                if (!node.isAttached) {
                    TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
                } else {
                    if (node.nextChild != null) {
                        error("DragAndDropTarget self reference must be null at the start of a drag and drop session")
                    }
                    node.nextChild = null
                    // The call comes before the ||, so every attached node still gets the start
                    // event after an earlier node has already accepted.
                    resultRef.element = node.dispatchDragStarted(event!!) || resultRef.element
                    TraverseDescendantsAction.ContinueTraversal
                }
            }

            else -> {
                val target = arg as PointerHoverIconNode
                if (target.cursorInBoundsOfNode) {
                    resultRef.element = false
                    TraverseDescendantsAction.CancelTraversal
                } else {
                    TraverseDescendantsAction.ContinueTraversal
                }
            }
        }
    }
}
