package app.main

import app.server.DispatchLambda
import app.status.isFinished
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Runs one of several view-model actions chosen by kind; any kind other than 0 to 4 falls through
 * to clearing finished transfers.
 */
class ViewModelAction(private val viewModel: MainViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> viewModel.pendingPairing.value = null
            // Launches only when a chat is selected; with a null selectedId nothing happens.
            1 -> viewModel.selectedId.value?.let { id -> viewModel.viewModelScope.launch { ClearChatMessagesJob(viewModel, id)() } }
            2 -> viewModel.updateSettings(DispatchLambda(14) as (app.data.AppSettings) -> app.data.AppSettings)
            3 -> viewModel.core.eventLog.clear()
            // The cancelled flag is set even when no job is running, so the tester can see it
            // later.
            4 -> viewModel.core.speedTester.let { it.cancelled.set(true); it.job?.cancel() }
            else -> {
                val core = viewModel.core
                val store = core.transfers
                // Drop every task that has already finished.
                val terminalIds = store.values.filter { it.status.isFinished() }.map { it.fileId }
                // With no finished tasks, nothing is removed or published and no message is shown.
                val removed = if (terminalIds.isEmpty()) 0 else {
                    terminalIds.forEach(store::remove)
                    // Publishes once after all removals rather than once per id.
                    core.publishTransfers()
                    terminalIds.size
                }
                if (removed > 0) core.emitMessage("success", "已清空 $removed 条已结束的任务")
            }
        }
    }
}
