package app.transfer.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.device.Label
import app.main.MainViewModel
import org.zenmevo.core.model.ReceivedFileItem

/** The confirm button of the remove-record dialog: "移除记录" drops the record (ClickAction 1) and clears the selection. */
class ReceivedFileDialogAction(
    private val viewModel: MainViewModel,
    private val item: ReceivedFileItem,
    private val selection: MutableState<Any?>,
    private val kind: Int,
) : @Composable () -> Unit {

    private val content: @Composable () -> Unit = { invoke() }

    /** The plain Function2 entry through which compiled-form callers run this content. */
    fun invoke(composer: Any?, changed: Any?): Any? = app.device.Invoke.invoke2(content, composer, changed)
    @Composable
    override fun invoke() {
        val onClick = remember(viewModel, item) { ClickAction(viewModel, item, selection, kind) }
        TextButton(onClick = { onClick() }) { Label(ListItemLambdas.removeRecordLambda) }
    }
}
