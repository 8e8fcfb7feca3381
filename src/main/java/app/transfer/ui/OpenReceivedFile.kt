/*
 * Opens a received file: its saved URI is read from the database on the IO dispatcher, then handed
 * with the item's file type to FileIntents.
 */
package app.transfer.ui

import android.content.Context
import android.net.Uri
import app.files.FileIntents
import app.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.zenmevo.core.model.ReceivedFileItem

suspend fun openReceivedFile(
    context: Context,
    item: ReceivedFileItem,
    viewModel: MainViewModel,
) {
    // Without a stored URI the function returns and nothing is opened.
    val uri = withContext(Dispatchers.IO) { resolveSavedUri(viewModel, item) } ?: return

    FileIntents.openFile(context, android.net.Uri.parse(uri), item.fileType)
}
