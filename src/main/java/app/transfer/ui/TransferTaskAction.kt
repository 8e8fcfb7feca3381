/*
 * Runs one task action chosen by kind, all keyed by the task's fileId against the view model's
 * core: 0 pauses, 1 cancels through the peer client, 2 drops the peer control then cancels in the
 * handler, 3 accepts an incoming transfer, 4 cancels in the handler, and any other kind deletes
 * the task record.
 */
package app.transfer.ui

import app.server.Control
import app.server.DispatchLambda
import app.status.isFinished
import app.main.MainViewModel
import org.zenmevo.core.model.TransferTask

// One callback class for several task actions; kind selects which action runs.
class TransferTaskAction(
    private val viewModel: MainViewModel,
    private val task: TransferTask,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val fileId = task.fileId
        val core = viewModel.core
        when (kind) {
            // If no control is registered for fileId, the safe call makes this a no-op.
            0 -> (core.peerClient.controls[fileId] as Control?)?.paused?.set(true)
            1 -> core.peerClient.cancelTransfer(fileId)
            2 -> {
                core.peerClient.removeControl(fileId)
                core.transferHandler.cancelTransfer(fileId)
            }
            3 -> {
                val handler = core.transferHandler
                // This core is the handler's own and shadows viewModel.core for the rest of this
                // branch.
                val core = handler.core
                val updated = core.updateTransfer(fileId, DispatchLambda(7))
                // The accept is logged only when updateTransfer returns a task.
                if (updated != null) {
                    core.eventLog.logEvent("HTTP", "IN", "ACCEPT_INCOMING", summary = "已同意接收 ${updated.fileName}")
                }
            }
            4 -> core.transferHandler.cancelTransfer(fileId)
            else -> {
                val found = core.getTransfer(fileId)
                val transfers = core.transfers
                // An unknown fileId is still removed and republished.
                if (found == null) {
                    transfers.remove(fileId)
                    core.publishTransfers()
                } else if (!found.status.isFinished()) {
                    core.emitMessage("error", "任务仍在进行，请先取消再删除")
                } else {
                    transfers.remove(fileId)
                    core.publishTransfers()
                }
            }
        }
    }
}
