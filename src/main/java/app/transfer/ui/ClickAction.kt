/*
 * Runs one of five click actions chosen by mode, casting source, item and target differently in
 * each branch. The branches hand an ImagePreview to a callback, launch a received-file task, run a
 * device action, start a speed test, or store a device id and clear a flag. Every branch returns
 * Unit, and an unknown mode does nothing. Tasks are launched in the view model's or the speed
 * tester's scope, and invoke returns without waiting for them.
 */
package app.transfer.ui

import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.FileMetadata
import org.zenmevo.core.model.ReceivedFileItem
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.server.TransferPhase
import app.server.SpeedTestResult
import app.ui.SpeedTestTask
import app.main.ChatItem
import app.ui.DeviceActionTask
import app.main.MainViewModel
import app.ui.ReceivedFileTask

/**
 * The type and meaning of source, item and target depend on mode, and each branch casts them with
 * as, so a wrong pairing fails with a ClassCastException only when clicked.
 */
class ClickAction(
    val source: Any?,
    val item: Any?,
    val target: Any?,
    val mode: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val path = (source as ChatItem).localUri
                if (path != null) {
                    // Without metadata the preview gets an empty file name and type; with no local
                    // URI nothing opens at all.
                    val metadata = target as FileMetadata?
                    val fileName = metadata?.fileName ?: ""
                    val fileType = metadata?.fileType ?: ""
                    (item as (ImagePreview) -> Unit)
                        .invoke(ImagePreview(path, fileName, fileType))
                }
                return Unit
            }
            1 -> {
                val fileId = (item as ReceivedFileItem).fileId
                val viewModel = source as MainViewModel
                viewModel.viewModelScope.launch(block = ReceivedFileTask(viewModel, fileId, null))
                (target as MutableState<Any?>).value = null
                return Unit
            }
            2 -> {
                val value = (item as State<*>).value as DeviceInfo?
                if (value != null) {
                    val viewModel = target as MainViewModel
                    viewModel.viewModelScope.launch(block = DeviceActionTask(viewModel, value, null))
                }
                (source as () -> Unit).invoke()
                return Unit
            }
            3 -> {
                val info = source as DeviceInfo?
                if (info != null) {
                    val id = info.id
                    val requestedSeconds = (target as IntState).intValue
                    val viewModel = item as MainViewModel
                    val core = viewModel.core
                    val peer = core.getDevice(id)
                    if (peer == null) {
                        core.emitMessage("error", "对端已离线")
                    } else {
                        val speedTest = core.speedTester
                        val stateFlow = speedTest.state
                        // Only one speed test may run at a time: while the current result is
                        // active, an info message is emitted and nothing new starts.
                        val running = (stateFlow.value as SpeedTestResult).isActive
                        val controller = speedTest.core
                        if (running) {
                            controller.emitMessage("info", "已有一个测速任务在进行中")
                        } else {
                            speedTest.cancelled.set(false)
                            // The duration is clamped to 5..60 seconds, so 3 becomes 5 and 90
                            // becomes 60, while 20 stays and gives durationMs 20000.
                            val seconds = requestedSeconds.coerceIn(5, 60)
                            // The initial result, in the download phase, is published before the
                            // job is launched.
                            stateFlow.value = SpeedTestResult(
                                peerId = peer.id,
                                peerName = peer.name,
                                phase = TransferPhase.DOWNLOAD,
                                durationMs = seconds * 1000L,
                            )
                            // The job is stored on the speed tester and runs on the IO dispatcher
                            // in the controller's scope.
                            speedTest.job = controller.scope.launch(
                                Dispatchers.IO,
                                block = SpeedTestTask(seconds, speedTest, peer, null),
                            )
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val id = (source as DeviceInfo).id
                (item as MutableState<String>).value = id
                (target as MutableState<Boolean>).value = false
                return Unit
            }
            else -> {
                return Unit
            }
        }
    }
}
