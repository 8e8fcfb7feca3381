package screens

import app.transfer3.MainViewModel

/** Stores [chunkSize] as the chunk size setting. */
class SpeedSelectCallback(private val viewModel: MainViewModel, private val chunkSize: Long) : () -> Unit {
    override fun invoke() {
        viewModel.runInCore { it.copy(chunkSizeBytes = chunkSize) }
    }
}
