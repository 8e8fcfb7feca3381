/*
 * The same lookup as the open path, used for sharing: saved URI by fileId, or null.
 */
package app.transfer.ui

import app.main.MainViewModel
import org.zenmevo.core.model.ReceivedFileItem

internal suspend fun resolveSavedUriForShare(viewModel: MainViewModel, item: ReceivedFileItem): String? =
    viewModel.core.database.receivedFiles().getByFileId(item.fileId)?.savedUri
