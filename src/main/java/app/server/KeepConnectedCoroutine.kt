/*
 * Suspends in the chat manager's keep-connected routine for the given device.
 */
package app.server

import org.zenmevo.core.model.DeviceInfo

internal class KeepConnectedCoroutine(
    private val service: WebSocketChatManager,
    private val device: DeviceInfo
) {
    suspend fun run() = service.keepConnected(device)
}
