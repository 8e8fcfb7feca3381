/*
 * Builds a click handler for a received file; each time the returned lambda runs, it launches a
 * coroutine in the given scope that opens or shares the item.
 */
package app.transfer.ui

import android.content.Context
import app.main.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.zenmevo.core.model.ReceivedFileItem

// action 0 opens the received file, any other value shares it
internal fun ReceivedFileAction(
    scope: CoroutineScope,
    context: Context,
    item: ReceivedFileItem,
    viewModel: MainViewModel,
    action: Int,
): () -> Unit
{
    // The branch is chosen once, when the handler is built, so later clicks always repeat that
    // same action.
    return when (action) {
        0 -> {
            {
                scope.launch {
                    openReceivedFile(context, item, viewModel)
                }
            }
        }
        else -> {
            {
                scope.launch {
                    shareReceivedFile(context, item, viewModel)
                }
            }
        }
    }

}
