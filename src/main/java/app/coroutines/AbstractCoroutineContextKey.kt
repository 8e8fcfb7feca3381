package app.coroutines

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class AbstractCoroutineContextKey<B : Element, E : B>(
    baseKey: Key<B>,
    private val safeCast: (element: Element) -> E?
) : Key<E> {

    // The root of the base key hierarchy: the base key's own topmost key when it has one, else the base key.
    // A key is a sub key when it is this key or that root.
    private val topmostKey: Key<*> =
        if (baseKey is AbstractCoroutineContextKey<*, *>) baseKey.topmostKey else baseKey

    /**
     * A key matches when it is this key itself or the root of the base key chain.
     */
    internal fun isSubKey(key: Key<*>): Boolean = key === this || topmostKey === key
    /**
     * Delegates to safeCast; null means the element is not an E.
     */
    internal fun tryCast(element: Element): E? = safeCast(element)
}
