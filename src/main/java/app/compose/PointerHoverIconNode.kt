package app.compose

/**
 * Stand-in for ui's PointerHoverIconModifierNode, whose cursorInBoundsOfNode (whether the cursor is in the node's
 * bounds) is private.
 */
class PointerHoverIconNode {
    @JvmField
    var cursorInBoundsOfNode: Boolean = false
}
