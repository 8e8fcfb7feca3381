/*
 * Predicate that accepts every node that is not a Leaf; instance is shared.
 */
package app.compose.modifier

class NonLeafFilter : Function1<Node, Boolean> {
    override fun invoke(node: Node): Boolean = node !is Leaf

    companion object {
        val instance: Function1<Node, Boolean> = NonLeafFilter()
    }
}
