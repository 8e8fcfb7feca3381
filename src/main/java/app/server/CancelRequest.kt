package app.server

import io.ktor.client.request.header
import io.ktor.client.request.post
import org.zenmevo.core.model.DeviceInfo

class CancelRequest(
    private val client: TransferClient,
    private val deviceInfo: DeviceInfo,
    private val transferId: String,
) {
    // Best effort: any failure while notifying the peer is ignored.
    suspend fun send() {
        runCatching {
            client.httpClient.post("${deviceInfo.baseUrl}/api/cancel/$transferId") {
                // The response status is never checked, so a rejected cancel also goes unnoticed.
                header("X-ZenmeVo-Version", 1)
            }
        }
    }
}
