/*
 * Turns one snapshot of the received files into LazyColumn items: a summary line, per-sender clear
 * buttons, the folder card, then either the empty card or the file rows. Clear buttons hand their
 * work to the supplied coroutine scope rather than running it during composition. File rows all
 * share one ReceivedFileListContent built over the same snapshot that supplies their keys.
 */
package app.transfer.ui

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppPalette
import app.main.ClearReceivedFilesJob
import app.main.MainViewModel
import app.util.FileNetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.zenmevo.core.model.ReceivedFileItem

/**
 * The FILES list: a summary line (count, total size, files no longer on the device), a clear button
 * per sender, the receive folder card, then the empty card or one card per received file.
 */
class ReceivedFilesListContent(
    private val colors: AppPalette,
    private val settingsState: State<*>,
    private val totalSize: Long,
    private val missingCount: Int,
    private val filesState: State<*>,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val selection: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        // The files are read from the state once per invoke, so every item below sees the same
        // list. The cast throws if the state does not hold a List, but element types are not
        // checked here.
        @Suppress("UNCHECKED_CAST")
        val files = filesState.value as List<ReceivedFileItem>
        list.item {
            // When missingCount is zero or less, nothing is appended. A count of 2 adds " · 2
            // 个已不在设备上" after the total size.
            val missing = if (missingCount > 0) " · ${missingCount} 个已不在设备上" else ""
            Text(
                "共 ${files.size} 个文件 · ${FileNetUtils.formatFileSize(totalSize)}$missing",
                modifier = Modifier.padding(horizontal = 4.dp),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // Clear per peer: one button for each sender, dropping that sender's records.
        files.groupBy { it.fromDeviceId }.forEach { (peerId, sent) ->
            list.item {
                // groupBy keeps senders in the order of their first record, so the buttons follow
                // that order. A click only launches the job on scope, and the job is built for
                // that peer id inside the coroutine.
                TextButton(onClick = { scope.launch { ClearReceivedFilesJob(viewModel, peerId)() } }) {
                    // groupBy never produces an empty group, so first() cannot throw here. The
                    // name shown comes from that sender's first record, and three records from one
                    // sender read as 3.
                    Text("清空 ${sent.first().fromDeviceName} 的 ${sent.size} 条记录")
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        list.item { TransferCardLambda(colors, settingsState as State<Any?>, 1).invoke(this) }
        // Exactly one of the two branches adds items, so the empty card and the file rows never
        // appear together.
        if (files.isEmpty()) {
            list.item { TransferContent(colors, 1).invoke(this, currentComposer, 0) }
        } else {
            // One row builder serves every index, and it reads the same files list that the key
            // lambda reads.
            val row = ReceivedFileListContent(files, colors, scope, viewModel, context, selection)
            // Each fileId must be unique in the list, because Compose rejects duplicate keys.
            list.items(files.size, key = { files[it].fileId }) { index ->
                with(row) { invoke(index) }
            }
        }
    }
}
