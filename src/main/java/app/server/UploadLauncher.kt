/*
 * Hands the task and target device to the client's uploadGuarded and suspends until that call
 * returns.
 */
package app.server

import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.TransferTask

class UploadLauncher(
    private val client: TransferClient,
    private val task: TransferTask,
    private val deviceInfo: DeviceInfo,
) {
    suspend fun run() {
        client.uploadGuarded(task, deviceInfo)
    }
}
