/*
 * Fetches the stored saved URI for a received file by fileId; null when no record or URI exists.
 */
package app.transfer.ui

import app.main.MainViewModel
import org.zenmevo.core.model.ReceivedFileItem

internal suspend fun resolveSavedUri(viewModel: MainViewModel, item: ReceivedFileItem): String? =
    viewModel.core.database.receivedFiles().getByFileId(item.fileId)?.savedUri
