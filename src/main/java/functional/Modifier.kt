package functional

import kotlinx.coroutines.Job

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

/**
 * The job that holds a slot in [replaceHotSwapJob], with the value its init gave.
 */
class JobHolder(val job: Job, val value: Any?)
