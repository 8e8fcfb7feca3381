/*
 * Maps an index in a lazy list to the matching ReceivedFileItem and draws its row inside a rounded
 * Card, passing the shared colors, scope, viewModel, context and selection state on to
 * ReceivedFileCardContent.
 */
package app.transfer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.AppPalette
import app.theme.Dimens
import app.main.MainViewModel
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.ReceivedFileItem

class ReceivedFileListContent(
    private val items: List<ReceivedFileItem>,
    private val colors: AppPalette,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val selection: MutableState<Any?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index is not range-checked, so it must be below items.size, which holds when the
        // lazy list's item count is items.size.
        val item = items[index]
        Card(shape = RoundedCornerShape(Dimens.cardCorner)) {
            // Card's content lambda has a ColumnScope receiver, which the card's operator needs;
            // run brings the instance into scope so invoke() resolves to that extension.
            ReceivedFileCardContent(
                item,
                colors,
                scope,
                viewModel,
                context,
                selection,
            ).run {
                invoke()
            }
        }
    }
}
