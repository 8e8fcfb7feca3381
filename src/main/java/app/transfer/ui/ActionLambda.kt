/*
 * Wraps three unrelated callbacks in one function object and picks the branch by kind. Kinds 0 and
 * 2 read the list held by the State in arg0 and register one lazy item per element. Kind 1 clears
 * a flag, then either stores a name or runs a fallback.
 */
package app.transfer.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.storage.AppEntry
import app.main.ChatItem

/**
 * Single callback type whose behaviour is chosen by kind. Each kind expects arg0, arg1 and arg2 to
 * hold specific types, and any mismatch fails with a ClassCastException. Kinds 0 and 2 take a
 * LazyListScope, and kind 1 takes a nullable String.
 */
class ActionLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * The argument order differs from the primary constructor: the second parameter becomes arg2
     * and the third becomes arg1, and kind is fixed at 1.
     */
    constructor(arg0: () -> Any?, arg2: MutableState<*>, arg1: MutableState<*>) : this(arg0, arg1, arg2, 1)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = input as LazyListScope
                // The list is read once per call, and that one snapshot supplies the item count,
                // the key lambda and the content lambda.
                val value = (arg0 as State<*>).value as List<*>
                val keySelector: (Any?) -> Any? = { (it as ChatItem).message.msgId }
                val size = value.size
                val key = IndexedItemLambda(keySelector, value, 0) as (Int) -> Any
                val contentType = { _: Int -> null }
                val secondState = arg2 as MutableState<*>
                val firstState = arg1 as State<*>
                val content = DeviceListItemLambda(value, firstState, secondState, 0)
                scope.items(size, key, contentType, content)
                return Unit
            }
            1 -> {
                val newName = input as String?
                (arg2 as MutableState<Any?>).value = false
                if (newName == null) {
                    (arg0 as () -> Any?).invoke()
                } else {
                    (arg1 as MutableState<Any?>).value = newName
                }
                return Unit
            }
            2 -> {
                val scope = input as LazyListScope
                val value = (arg0 as State<*>).value as List<*>
                // Apps are keyed by package name. Unlike kind 0, the callback in arg1 and the
                // untyped arg2 go to the item lambda, which is built with tag 1.
                val keySelector: (Any?) -> Any? = { (it as AppEntry).packageName }
                val size = value.size
                val key = IndexedItemLambda(keySelector, value, 3) as (Int) -> Any
                val contentType = { _: Int -> null }
                val callback = arg1 as (Any?) -> Any?
                val content = DeviceListItemLambda(value, callback, arg2, 1)
                scope.items(size, key, contentType, content)
                return Unit
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
