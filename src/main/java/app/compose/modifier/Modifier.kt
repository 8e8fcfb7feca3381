package app.compose.modifier

/**
 * A chain of nodes that can be searched and folded in order; [CombinedStep] joins two chains.
 */
interface Modifier {
    fun matches(predicate: (Node) -> Boolean): Boolean

    fun <R> fold(initial: R, operation: (R, Node) -> R): R
}

interface Node

/**
 * A node that [NonLeafFilter] rejects.
 */
interface Leaf : Node
