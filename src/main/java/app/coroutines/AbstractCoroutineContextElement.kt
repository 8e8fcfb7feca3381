/*
 * Base context element that keeps the key it was constructed with.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class AbstractCoroutineContextElement(override val key: Key<*>) : Element {
}
