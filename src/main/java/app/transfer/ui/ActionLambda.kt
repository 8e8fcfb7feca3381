package app.transfer.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance

import app.transfer.actions.ListActions
import app.transfer.devices.DevicesViewModel
import app.transfer.devices.HeaderContent
import app.transfer.keys.KeySelector
import app.transfer.lists.ContentTypes

import io.ktor.client.plugins.cache.HttpCacheKt
import io.ktor.http.content.OutgoingContent
import io.ktor.network.tls.TLSClientHandshake
import io.ktor.network.tls.extensions.HashAndSign
import io.ktor.server.config.ApplicationConfig
import io.ktor.server.engine.ApplicationEnvironmentBuilder
import io.ktor.server.engine.CommandLineKt
import io.ktor.server.http.content.PreCompressedKt

import kotlinx.io.Sink

import java.net.URL
import java.security.Signature

/**
 * Single callback type whose behaviour is chosen by kind. Each kind expects arg0, arg1 and arg2 to
 * hold specific types, and any mismatch fails with a ClassCastException. Kinds 0, 2 and 3 take a
 * LazyListScope, and kind 1 takes a nullable String.
 */
class ActionLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Builds the kind 3 list: a header, then either a hint or one row per item.
     */
    constructor(arg0: MutableState<*>, arg1: DevicesViewModel, arg2: ListActions) : this(arg0, arg1, arg2, 3)

    /**
     * Parameters arrive as arg0, arg2, arg1. The second argument becomes the flag that is cleared
     * (arg2), and the third becomes the name target (arg1).
     */
    constructor(arg0: () -> Any?, arg2: MutableState<*>, arg1: MutableState<*>) : this(arg0, arg1, arg2, 1)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as LazyListScope
                val value = (arg0 as State<*>).value as List<*>
                val keySelector = KeySelector(11)
                val size = value.size
                val key = ItemKey(keySelector, value, 0)
                val contentType = ContentTypes(value, 4)
                val secondState = arg2 as MutableState<*>
                val firstState = arg1 as MutableState<*>
                val content = ItemContent(value, firstState, secondState, 0)
                // Size, key and content type all read the same list snapshot, so every index
                // passed to items stays within it.
                scope.items(size, key, contentType, composableLambdaInstance(-632812321, true, content))
                return Unit
            }
            1 -> {
                val newName = p1 as String?
                (arg2 as MutableState<Any?>).value = false
                // A null name runs the arg0 callback and leaves the stored name untouched.
                if (newName == null) {
                    (arg0 as () -> Any?).invoke()
                } else {
                    (arg1 as MutableState<Any?>).value = newName
                }
                return Unit
            }
            2 -> {
                val scope = p1 as LazyListScope
                val dateFormat = DateFormats.FORMAT
                val value = (arg0 as State<*>).value as List<*>
                val keySelector = KeySelector(15)
                val size = value.size
                val key = ItemKey(keySelector, value, 3)
                val contentType = ContentTypes(value, 7)
                val callback = arg1 as (Any?) -> Any?
                val actions = arg2 as ListActions
                val content = ItemContent(value, callback, actions, 1)
                scope.items(size, key, contentType, composableLambdaInstance(-632812321, true, content))
                return Unit
            }
            3 -> {
                val scope = p1 as LazyListScope
                val listState = arg0 as State<*>
                // arg0 must be a MutableState here, not only a State. The kind 3 constructor's
                // parameter types ensure that.
                val mutableListState = listState as MutableState<*>
                val viewModel = arg1 as DevicesViewModel
                val header = HeaderContent(viewModel, mutableListState, 5)
                // The header is emitted on every pass before any rows, so it stays first whether
                // or not the list is empty.
                scope.item(content = composableLambdaInstance(886376170, true, header))
                // An empty list gets a single hint item instead of zero rows.
                if ((listState.value as List<*>).isEmpty()) {
                    val actions = arg2 as ListActions
                    val hint = HintContent(actions, 7)
                    scope.item(content = composableLambdaInstance(-269941329, true, hint))
                } else {
                    val value = listState.value as List<*>
                    val keySelector = KeySelector(18)
                    val size = value.size
                    val key = ItemKey(keySelector, value, 5)
                    val contentType = ContentTypes(value, 9)
                    val content = DeviceItemContent(value, 1, viewModel)
                    scope.items(size, key, contentType, composableLambdaInstance(-632812321, true, content))
                }
                return Unit
            }
            4 -> {
                val callback = arg2 as (Any?) -> Any?
                val it = p1 as String
                return HttpCacheKt.a(arg0 as OutgoingContent, arg1 as (Any?) -> Any?, callback, it)
            }
            5 -> {
                val signature = arg2 as Signature
                val sink = p1 as Sink
                return TLSClientHandshake.f(arg0 as HashAndSign, arg1 as TLSClientHandshake, signature, sink)
            }
            6 -> {
                val config = arg2 as ApplicationConfig
                val environment = p1 as ApplicationEnvironmentBuilder
                return CommandLineKt.b(arg0 as b4.b_2, arg1 as Array<String>, config, environment)
            }
            else -> {
                val callback = arg2 as (Any?) -> Any?
                val url = p1 as URL
                return PreCompressedKt.d(arg0 as String, arg1 as String, callback, url)
            }
        }
    }
}
