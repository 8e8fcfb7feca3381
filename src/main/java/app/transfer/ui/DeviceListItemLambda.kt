package app.transfer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import org.zenmevo.core.model.DeviceInfo
import app.storage.AppEntry
import app.theme.Dimens
import app.main.ChatItem

/*
 * selector 0: chat message row; deviceState holds the local DeviceInfo, textState a MutableState.
 * selector 1: clickable entry row; deviceState is the selection callback.
 */
fun DeviceListItemLambda(
    items: List<*>,
    deviceState: Any?,
    textState: Any?,
    selector: Int,
): @Composable LazyItemScope.(Int) -> Unit = when (selector) {
    // Selector 0 needs items to hold ChatItem and deviceState to be a State holding the local
    // DeviceInfo.
    0 -> {
        { index ->
            val msg = items.get(index) as ChatItem
            // A message counts as mine when its sender id equals the local device id.
            val mine = msg.message.from == ((deviceState as State<*>).value as DeviceInfo).id
            // With no keys, the callback is created once per item and kept across recompositions.
            val onAction: (Any?) -> Unit = remember {
                { value: Any? ->
                    @Suppress("UNCHECKED_CAST")
                    (textState as MutableState<Any?>).value = value
                }
            }
            MessageItem(msg, mine, onAction)
        }
    }
    else -> {
        { index ->
            val entry = items.get(index) as AppEntry
            // Because of erasure, only the function arity is checked here; a wrong parameter type
            // fails when onSelect is called.
            @Suppress("UNCHECKED_CAST")
            val onSelect = deviceState as (AppEntry) -> Unit
            Surface(
                onClick = { onSelect(entry) },
                shape = RoundedCornerShape(Dimens.cardCorner),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                // The row label is the entry's toString().
                Text(entry.toString())
            }
        }
    }
}
