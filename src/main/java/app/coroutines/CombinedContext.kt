package app.coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * Context made of a [left] context followed by one more [element].
 * All instances of this class are immutable.
 */
internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {

    /**
     * Checks the newest element first and walks left in a loop instead of recursing, so long
     * chains do not grow the stack.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Folds left first, so elements are visited oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // Only the rightmost element with the key is removed; the left side is returned unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Keeps the same instance when the key was absent, so no copy is made.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    // number of elements in the chain of combined contexts
    private fun size(): Int {
        var cur = this
        // Starts at 2 for the innermost pair, taking the last left as one element; for example
        // ((a, b), c) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    // equal when both hold as many elements and every element of this context is found in the other one
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Size is compared first, so a context that holds only some of the other's elements cannot
        // pass as equal.
        if (other.size() != size()) return false
        var cur = this
        while (true) {
            if (!other.contains(cur.element)) return false
            val next = cur.left
            // The innermost left must be a single Element, or this cast throws.
            if (next !is CombinedContext) return other.contains(next as Element)
            cur = next
        }
    }

    /**
     * A sum of element hashes, so equal contexts built in a different order hash alike.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    }.let { "[$it]" }
}
