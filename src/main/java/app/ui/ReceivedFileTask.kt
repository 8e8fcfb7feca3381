package app.ui

import app.main.MainViewModel
import kotlinx.coroutines.CoroutineScope

/** Removes one received-file record (the file itself stays). */
class ReceivedFileTask(private val viewModel: MainViewModel, private val fileId: String, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.core.database.receivedFiles().deleteByFileId(fileId)
    }
}
