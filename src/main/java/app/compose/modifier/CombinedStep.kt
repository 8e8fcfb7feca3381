/*
 * Combines two Modifier values into one: matches requires both parts to accept the predicate, and
 * fold passes through first's nodes before second's, so toString lists them in that order.
 */
package app.compose.modifier

class CombinedStep(val first: Modifier, val second: Modifier) : Modifier {
    override fun matches(predicate: Function1<Node, Boolean>): Boolean = first.matches(predicate) && second.matches(predicate)

    override fun <R> fold(initial: R, operation: Function2<R, Node, R>): R =
        second.fold(first.fold(initial, operation), operation)

    override fun equals(other: Any?): Boolean = other is CombinedStep && first == other.first && second == other.second
    override fun hashCode(): Int = second.hashCode() * 31 + first.hashCode()
    override fun toString(): String = "[${fold("", Joiner.instance)}]"
}
