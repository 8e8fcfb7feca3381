package app.main

import android.net.Uri
import androidx.compose.runtime.MutableState

// Sends the picked files to the device held in targetId.
class UriPickerCallback(private val viewModel: MainViewModel, private val targetId: MutableState<String?>, private val kind: Int) : Function1<List<Uri>, Unit> {
    override fun invoke(uris: List<Uri>) {
        when (kind) {
            // Every kind behaves the same. An empty pick is dropped, and a null targetId leaves
            // the target choice to sendFiles.
            0 -> { if (uris.isNotEmpty()) viewModel.sendFiles(targetId.value, uris) }
            else -> { if (uris.isNotEmpty()) viewModel.sendFiles(targetId.value, uris) }
        }
    }
}
