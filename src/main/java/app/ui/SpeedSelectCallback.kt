package app.ui

import app.data.AppSettings
import app.transfer.ui.ValueLambda
import app.main.MainViewModel

/** Stores [chunkSize] as the chunk size setting. */
class SpeedSelectCallback(private val viewModel: MainViewModel, private val chunkSize: Long) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        viewModel.updateSettings(ValueLambda(0, chunkSize) as (AppSettings) -> AppSettings)
    }
}
