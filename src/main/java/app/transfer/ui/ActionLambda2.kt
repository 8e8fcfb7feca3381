package app.transfer.ui

import io.ktor.server.application.Application
import io.ktor.server.engine.EmbeddedServer
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.FileMetadata
import org.zenmevo.core.model.ReceivedFileItem
import runtime.IntState
import runtime.MutableState
import runtime.ReadableState
import speedtest.SpeedTestDirection
import speedtest.SpeedTestState
import speedtest.SpeedTestTask
import app.transfer3.ChatItem
import viewmodel.DeviceActionTask
import app.transfer3.MainViewModel
import viewmodel.ReceivedFileTask

/**
 * Click handler chosen by mode. The three Any? fields are cast per branch, so each caller must
 * supply the types its mode uses.
 */
class ActionLambda2(
    val source: Any?,
    val item: Any?,
    val target: Any?,
    val mode: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val path = (source as ChatItem).filePath
                // Without a file path nothing opens. Missing metadata gives an empty name and type
                // rather than skipping the preview.
                if (path != null) {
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
                androidx.lifecycle.Q_2.i(viewModel).launch(block = ReceivedFileTask(viewModel, fileId, null))
                val dateFormat: SimpleDateFormat = ReceivedFilesPanel.dateFormat
                (target as MutableState<Any?>).value = null
                return Unit
            }
            2 -> {
                val timeFormat: SimpleDateFormat = SpeedComponents.timeFormat
                val value = (item as ReadableState<*>).value as DeviceInfo?
                if (value != null) {
                    val viewModel = target as MainViewModel
                    androidx.lifecycle.Q_2.i(viewModel).launch(block = DeviceActionTask(viewModel, value, null))
                }
                (source as () -> Unit).invoke()
                return Unit
            }
            3 -> {
                val info = source as DeviceInfo?
                if (info != null) {
                    val id = info.id
                    val colors = DevicePanel.colors
                    val requestedSeconds = (target as IntState).intValue
                    val viewModel = item as MainViewModel
                    val core = viewModel.controller
                    val peer = core.findDevice(id)
                    // The peer is looked up again by id, so a device that is no longer found gets
                    // an error message instead of a test.
                    if (peer == null) {
                        core.postMessage("error", "对端已离线")
                    } else {
                        val speedTest = core.speedTest
                        val stateFlow = speedTest.state
                        val running = (stateFlow.value as SpeedTestState).isRunning()
                        val controller = speedTest.controller
                        // Only one speed test runs at a time. While one is running, another
                        // request only posts an info message.
                        if (running) {
                            controller.postMessage("info", "已有一个测速任务在进行中")
                        } else {
                            // The cancel flag left by an earlier run is cleared before the new
                            // state is set and the new job starts.
                            speedTest.cancelled.set(false)
                            // The duration is clamped to 5..60 seconds: 2 becomes 5 and 90 becomes
                            // 60. For example, 30 seconds is stored as 30000 ms.
                            val seconds = requestedSeconds.coerceIn(5, 60)
                            stateFlow.value = SpeedTestState(
                                peer.id,
                                peer.name,
                                SpeedTestDirection.DOWNLOAD,
                                seconds * 1000L,
                                8168,
                            )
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
                // Stores the device id in the string state and sets the boolean state to false.
                val id = (source as DeviceInfo).id
                val colors = DevicePanel.colors
                (item as MutableState<String>).value = id
                (target as MutableState<Boolean>).value = false
                return Unit
            }
            5 -> {
                val s1 = item as String
                val application = target as Application
                return EmbeddedServer.e(source as ClassLoader, s1, application)
            }
            else -> {
                val loader = item as ClassLoader
                val application = target as Application
                return EmbeddedServer.b(source as EmbeddedServer, loader, application)
            }
        }
    }
}
