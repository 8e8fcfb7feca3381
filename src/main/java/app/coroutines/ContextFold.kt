package app.coroutines

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

// kind 0 joins elements into a string, any other kind adds an element to a context
internal class ContextFold(private val kind: Int) : Function2<Any, Element, Any> {
    /**
     * acc must be a String for kind 0 and a CoroutineContext otherwise, or the cast throws
     * ClassCastException.
     */
    override fun invoke(acc: Any, element: Element): Any {
        if (kind == 0) {
            val acc = acc as String
            return if (acc.isEmpty()) element.toString() else "$acc, $element"
        } else {
            val acc = acc as CoroutineContext
            // Removing the element's key first makes the new element replace any earlier one with
            // the same key.
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext)
                return element
            // make sure interceptor is always last element in the context after plus
            val interceptor = removed[ContinuationInterceptor]
            return if (interceptor == null)
                CombinedContext(removed, element)
            else {
                val left = removed.minusKey(ContinuationInterceptor)
                // When the interceptor was the only element left, the result is just the element
                // followed by it.
                if (left === EmptyCoroutineContext)
                    CombinedContext(element, interceptor)
                else
                    CombinedContext(CombinedContext(left, element), interceptor)
            }
        }
    }

    companion object {
        val ToStringFold = ContextFold(0)
        val PlusFold = ContextFold(1)
    }
}
