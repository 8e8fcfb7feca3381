package u0

/** A drag-and-drop target node (DragTargetNode). */
interface l_2
