/*
 * Shares a received file: its saved URI is read from the database on the IO dispatcher, then
 * handed with the item's file type to FileIntents.
 */
package app.transfer.ui

import android.content.Context
import android.net.Uri
import app.files.FileIntents
import app.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.zenmevo.core.model.ReceivedFileItem

suspend fun shareReceivedFile(
    context: Context,
    item: ReceivedFileItem,
    viewModel: MainViewModel,
) {
    // Without a stored URI the function returns and nothing is shared.
    val uri = withContext(Dispatchers.IO) { resolveSavedUriForShare(viewModel, item) } ?: return

    FileIntents.shareFile(context, android.net.Uri.parse(uri), item.fileType)
}
