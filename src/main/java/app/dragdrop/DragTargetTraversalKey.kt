package app.dragdrop

/** The traverse key shared by DragTargetNodes, so traversals visit only drag targets. */
object DragTargetTraversalKey
