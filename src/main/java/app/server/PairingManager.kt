/*
 * Runs a two-sided pairing handshake over POST /api/pair. The initiator calls requestPairing,
 * which posts a "request" and stores a session under the pairId and code the receiver's handlePair
 * generated. Each side stores its own decision through confirmPairing and the other side's through
 * the "confirm" branch of handlePair; completeSession finishes only once both are known, then
 * removes the session and trusts or untrusts the peer. pendingSessions is shared by HTTP handlers
 * and coroutines, and a 60-second timer per session drops it and clears the UI state if it is
 * still pending.
 */
package app.server

import app.pairing.PairingResult
import app.zenmevo.node.PeerManager
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.PairRequestPayload
import org.zenmevo.core.model.PairResponse

/**
 * 配对管理器：发起配对、超时清理和确认应答。
 */
class PairingManager(val core: PeerManager) {

    /**
     * Keyed by pairId; entries leave through the timeout, completeSession, or an expired or
     * missing session in confirmPairing.
     */
    val pendingSessions = ConcurrentHashMap<String, PairingSession>()

    /**
     * 本机发起配对请求流程
     * 向目标端发起配对请求，获得核对码，注册会话并在超时时自动清除。
     */
    suspend fun requestPairing(device: DeviceInfo): PairingResult {
        // Sent as fromDevice, which the receiving handlePair requires and runs its fingerprint
        // check on.
        val localDevice = core.getLocalDevice()

        core.eventLog.logEvent(
            "HTTP", "OUT", "POST /api/pair",
            to = device.endpoint,
            summary = "向 ${device.name} 发起配对请求",
            status = "PENDING"
        )

        // Network failures are not caught here and reach the caller; nothing is registered in that
        // case.
        val response = core.peerClient.httpClient.post("${device.baseUrl}/api/pair") {
            contentType(ContentType.Application.Json)
            header("X-ZenmeVo-Version", 1)
            setBody(PairRequestPayload(action = "request", fromDevice = localDevice, toDeviceId = device.id))
        }
        // A non-2xx reply is logged with its status and body, then rethrown, so no session exists
        // for it.
        if (!response.status.isSuccess()) {
            val statusCode = response.status.value
            val body = response.bodyAsText()
            val errorMessage = "对端拒绝配对 ($statusCode): $body"
            core.eventLog.logError(
                "HTTP", "OUT", "POST /api/pair",
                errorMessage, to = device.endpoint
            )
            throw IllegalStateException(errorMessage)
        }
        val data = response.body<PairResponse>()
        // A reply without a code fails the request before any session is stored.
        val code = data.code ?: throw IllegalStateException("对端未返回核对码")
        // Falls back to 60 seconds from now; the cleanup timer below always waits 60 seconds,
        // whatever expiry the peer sent.
        val expiresAt = data.expiresAt ?: (System.currentTimeMillis() + 60_000)
        // Stored under the peer's pairId so that the peer's later confirm, carrying the same id,
        // finds this session.
        pendingSessions[data.pairId] = PairingSession(
            pairId = data.pairId, peer = device, code = code, expiresAt = expiresAt
        )
        // 超时后清除仍未完成的配对会话
        core.scope.launch {
            delay(60_000)
            // remove returns null when completeSession already took the session, so a finished
            // pairing does not clear the UI state a second time.
            if (pendingSessions.remove(data.pairId) != null) {
                core.emitPairingResult(null)
            }
        }
        core.eventLog.logEvent(
            "HTTP", "OUT", "POST /api/pair",
            to = device.endpoint, summary = "配对握手成功，核对码 $code"
        )
        val result = PairingResult(data.pairId, code, "requesting", device, expiresAt)
        core.emitPairingResult(result)
        return result
    }

    /**
     * 确认/拒绝配对
     */
    suspend fun confirmPairing(pairId: String, accepted: Boolean) {
        val session = pendingSessions[pairId]
        // An expired session is dropped here even if its timer has not fired yet, and the UI state
        // is cleared before throwing.
        if (session == null || System.currentTimeMillis() > session.expiresAt) {
            pendingSessions.remove(pairId)
            core.emitPairingResult(null)
            throw IllegalStateException("配对会话不存在或已超时（60 秒）")
        }
        // Recorded before the network call, so the local decision stands even when sending it
        // fails.
        session.localAccepted = accepted
        // 清除当前配对状态
        core.emitPairingResult(null)
        // 向发起方回传本方的确认结果（不影响本地决策）
        try {
            // The confirm carries no fromDevice; the receiver's confirm branch only needs pairId
            // and accept.
            val response = core.peerClient.httpClient.post("${session.peer.baseUrl}/api/pair") {
                contentType(ContentType.Application.Json)
                header("X-ZenmeVo-Version", 1)
                setBody(PairRequestPayload(
                    action = "confirm",
                    toDeviceId = session.peer.id,
                    pairId = pairId,
                    accept = accepted
                ))
            }
            if (response.status.isSuccess()) {
                core.eventLog.logEvent(
                    "HTTP", "OUT", "POST /api/pair",
                    to = session.peer.endpoint,
                    summary = "已回传配对决定: ${if (accepted) "同意" else "拒绝"}"
                )
            } else {
                core.eventLog.logError(
                    "HTTP", "OUT", "POST /api/pair",
                    "回传配对决定失败: HTTP ${response.status.value}", to = session.peer.endpoint
                )
            }
        } catch (e: Throwable) {
            // Send failures are only logged; the local decision is still applied by
            // completeSession below.
            core.eventLog.logError(
                "HTTP", "OUT", "POST /api/pair",
                "回传配对决定失败: ${e.message}", to = session.peer.endpoint
            )
        }
        // Finishes only if the peer's confirm already arrived; otherwise the session waits for it
        // in handlePair or for the timeout.
        completeSession(session)
    }

    /**
     * 对端发来的配对请求与确认（POST /api/pair）
     * request：生成核对码、登记会话并通知界面 "incoming"；confirm：记录对端的决定。
     */
    fun handlePair(payload: PairRequestPayload, remoteHost: String): PairResponse {
        if (payload.action == "confirm") {
            // A confirm without pairId throws, while an unknown pairId gets a normal expired
            // reply.
            val pairId = payload.pairId ?: throw IllegalStateException("缺少 pairId")
            // An unknown or expired session answers success=false; the confirming side only logs it.
            val session = pendingSessions[pairId]
                ?: return PairResponse(success = false, pairId = pairId, status = "expired")
            // A missing accept counts as refusal.
            session.remoteAccepted = payload.accept == true
            core.eventLog.logEvent(
                "HTTP", "IN", "POST /api/pair",
                from = remoteHost, summary = "对端配对决定: ${if (payload.accept == true) "同意" else "拒绝"}"
            )
            completeSession(session)
            // The status reflects only the peer's decision; the local one may still be pending.
            return PairResponse(pairId = pairId, status = if (payload.accept == true) "accepted" else "rejected")
        }
        // A request without fromDevice throws before any session or code is created.
        val from = payload.fromDevice ?: throw IllegalStateException("配对请求缺少 fromDevice")
        // A trusted device that comes back with another key is refused before any session exists.
        core.checkFingerprint(from.id, from.publicKeyFingerprint)?.let { reason ->
            core.eventLog.logError("HTTP", "IN", "POST /api/pair", reason, from = remoteHost)
            throw IllegalStateException(reason)
        }
        // The confirm goes back to the address the request came from, on the port the peer announces.
        val peer = from.copy(ip = remoteHost)
        // The receiver chooses the pairId; the requester reuses it as its own session key.
        val pairId = UUID.randomUUID().toString()
        // nextInt gives 0 to 999999 and the format pads to six digits, e.g. 4217 becomes "004217".
        val code = "%06d".format(SecureRandom().nextInt(1_000_000))
        val expiresAt = System.currentTimeMillis() + 60_000
        pendingSessions[pairId] = PairingSession(pairId = pairId, peer = peer, code = code, expiresAt = expiresAt)
        core.scope.launch {
            delay(60_000)
            if (pendingSessions.remove(pairId) != null) {
                core.emitPairingResult(null)
            }
        }
        core.eventLog.logEvent(
            "HTTP", "IN", "POST /api/pair",
            from = peer.endpoint, summary = "收到 ${peer.name} 的配对请求，核对码 $code"
        )
        // "incoming" marks this side as the receiver, in contrast to "requesting" on the
        // initiator.
        core.emitPairingResult(PairingResult(pairId, code, "incoming", peer, expiresAt))
        // The code and expiry returned here are what requestPairing reads on the other side.
        return PairResponse(pairId = pairId, code = code, status = "pending", expiresAt = expiresAt)
    }

    /**
     * 完成配对会话处理：结果尚未确定时直接返回；
     * 结果确定后从 pendingSessions 中移除会话，并在后台更新配对结果。
     */
    fun completeSession(session: PairingSession) {
        // Returns with the session left in the map while either side's decision is still unknown.
        val success = session.resolveAccepted() ?: return
        pendingSessions.remove(session.pairId)
        // Clears the pairing state shown to the user as soon as the outcome is settled.
        core.emitPairingResult(null)
        // The session is removed before this runs, so the trust write on IO cannot race a
        // second completion of the same session through this map.
        core.scope.launch(Dispatchers.IO) {
            // Any unsuccessful outcome untrusts the device, even if it was trusted before.
            if (success) core.trustDevice(session.peer) else core.untrustDevice(session.peer.id)
        }
    }

    companion object
}
