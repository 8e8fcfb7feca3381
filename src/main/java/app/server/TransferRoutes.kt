/*
 * Serves the peer HTTP API, and every handler first passes checkLanAccess, which answers 403
 * itself and returns false for callers outside loopback or LAN ranges. A transfer moves through
 * three calls in order: send-request creates or reuses the TransferTask in core.transfers and
 * opens its file into pendingFiles; upload-chunk writes into that open file and advances
 * receivedBytes until it reaches fileSize; cancel, from either side, marks the task and removes
 * and closes the file. pendingFiles is shared by concurrent requests, keyed by fileId.
 * bindAvailablePort starts the server on the first port that accepts.
 */
package app.server

import app.config.AppDefaults
import app.zenmevo.node.FileHandle
import app.zenmevo.node.PeerManager
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.request.receive
import io.ktor.server.request.receiveChannel
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytesWriter
import io.ktor.server.routing.RoutingContext
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully
import java.io.RandomAccessFile
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.zenmevo.core.model.ErrorResponse
import org.zenmevo.core.model.PairRequestPayload
import org.zenmevo.core.model.ProbeRequest
import org.zenmevo.core.model.ProbeResponse
import org.zenmevo.core.model.ReceivedFileItem
import org.zenmevo.core.model.ReceivedFilesResponse
import org.zenmevo.core.model.SendRequestPayload
import org.zenmevo.core.model.SendRequestResponse
import org.zenmevo.core.model.SimpleResponse
import org.zenmevo.core.model.SpeedUploadResponse
import org.zenmevo.core.model.StatusResponse
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import org.zenmevo.core.model.UploadChunkResponse

/**
 * 本机 HTTP 服务：对端调用的全部接口（探测、配对、发送请求、分片上传、状态、取消、测速、已接收文件）与服务启动。
 */
class TransferRoutes(val core: PeerManager) {
    /** The JSON codec of the server's ContentNegotiation. */
    val json: Json = AppDefaults.json

    /** fileId → the open file of an accepted incoming transfer. */
    val pendingFiles = ConcurrentHashMap<String, FileHandle>()

    /** The running server, kept so it can be stopped. */
    @Volatile var server: EmbeddedServer<*, *>? = null

    /** The address the server listens on; runs and tests can pin it with -Dzenmevo.http.host=127.0.0.1. */
    val host: String = System.getProperty("zenmevo.http.host") ?: "0.0.0.0"

    /** Starts the server on 53317 or the next free port and returns the port. */
    suspend fun bindAvailablePort(): Int {
        // Holds the most recent start failure so it can be rethrown if no port works.
        var error: Exception? = null
        // Tries the 100 ports 53317 through 53416 in turn; if 53317 and 53318 are taken, the
        // server ends up on 53319.
        for (port in 53317 until 53317 + 100) {
            val deferred = CompletableDeferred<Boolean>()
            val startError = Ref.ObjectRef<Exception?>()
            // The start attempt gets the deferred and the error holder; the next line waits on
            // that deferred before trying another port.
            ServerStartCoroutine(core.scope, port, this, deferred, startError).run()
            if (AwaitDeferredCoroutine(deferred).run()) return port
            // Each failed port overwrites the previous error, so only the last port's error can be
            // thrown.
            error = startError.element
        }
        // If no port recorded an error, a generic IllegalStateException is thrown instead.
        throw error ?: IllegalStateException("没有可用端口")
    }

    fun stop() {
        // Ktor's stop takes a grace period and a hard timeout in milliseconds; pendingFiles is not
        // touched here.
        server?.stop(500, 1000)
        server = null
    }

    /** Only loopback and LAN addresses may call the API; others get 403. */
    suspend fun checkLanAccess(call: ApplicationCall): Boolean {
        val remote = call.request.local.remoteAddress
        if (isLanAddress(remote)) return true
        // The rejection is logged before the 403 goes out, and the caller must return without
        // replying again.
        core.eventLog.logError("HTTP", "IN", call.request.local.uri, "拒绝非局域网访问", from = remote)
        call.respond(HttpStatusCode.Forbidden, ErrorResponse(error = "仅允许局域网访问"))
        return false
    }

    fun isLanAddress(remote: String): Boolean {
        // An address string that cannot be parsed counts as non-LAN, so the request is refused.
        val address = runCatching { InetAddress.getByName(remote) }.getOrNull() ?: return false
        return address.isLoopbackAddress || address.isSiteLocalAddress || address.isLinkLocalAddress
    }

    suspend fun handleProbe(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val request = call.receive<ProbeRequest>()
        val remote = call.request.local.remoteAddress
        // The prober is listed at the address it called from; a device added by address stays manual.
        request.sender?.let {
            // The stored ip is the connection's address, not the one the sender reports; isManual
            // stays false for a device not yet known.
            core.putDevice(it.copy(ip = remote, lastSeen = System.currentTimeMillis(), isManual = core.getDevice(it.id)?.isManual == true))
        }
        // The log falls back to senderId when the request has no sender.
        core.eventLog.logEvent("HTTP", "IN", "POST /api/probe", from = remote, summary = "收到探测: ${request.sender?.name ?: request.senderId}")
        call.respond(ProbeResponse(device = core.getLocalDevice()))
    }

    suspend fun handlePair(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val payload = call.receive<PairRequestPayload>()
        // Pairing logic lives entirely in pairingManager; this only passes it the body and the
        // caller's address.
        call.respond(core.pairingManager.handlePair(payload, call.request.local.remoteAddress))
    }

    suspend fun handleSendRequest(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val request = call.receive<SendRequestPayload>()
        val remote = call.request.local.remoteAddress
        // The sender's ip is replaced by the address the request actually came from.
        val from = request.fromDevice.copy(ip = remote)
        // A repeated request for a known fileId (the sender resuming) keeps the task and its offset.
        val task = core.getTransfer(request.fileId) ?: run {
            val local = core.getLocalDevice()
            // Trust needs an existing device entry marked trusted; an unknown sender is never
            // auto-accepted.
            val trusted = core.getDevice(from.id)?.isTrusted == true
            // Auto-accept needs both trust and the setting; otherwise the task waits as PENDING
            // for a local decision.
            val autoAccept = trusted && core.localSettings.value.autoAcceptTrusted
            // totalChunks is a ceiling division with a floor of one: fileSize 10 with chunkSize 4
            // gives (10 + 3) / 4 = 3, and an empty file gives 1.
            val created = TransferTask(
                fileId = request.fileId,
                fileName = request.fileName, fileSize = request.fileSize,
                fileType = request.fileType,
                sha256 = request.sha256,
                chunkSize = request.chunkSize,
                totalChunks = maxOf((request.fileSize + request.chunkSize - 1) / request.chunkSize, 1L),
                fromDeviceId = from.id, fromDeviceName = from.name,
                toDeviceId = local.id, toDeviceName = local.name,
                direction = TransferDirection.DOWNLOAD,
                status = if (autoAccept) TransferStatus.TRANSFERRING else TransferStatus.PENDING,
                createdAt = System.currentTimeMillis(),
            )
            // The task is stored before publishTransfers so observers see it in the published
            // list.
            core.transfers[created.fileId] = created
            core.publishTransfers()
            created
        }
        // The file is opened for a pending task too, so it is already there once the user accepts.
        if (task.status != TransferStatus.CANCELLED && task.status != TransferStatus.COMPLETED) {
            // A repeated send-request reuses the handle already in the map instead of opening the
            // file again.
            pendingFiles.getOrPut(task.fileId) {
                // Mode rw keeps existing bytes, so data from an earlier run stays in place for a
                // resumed transfer; the blocking open runs on the IO dispatcher.
                withContext(Dispatchers.IO) { FileHandle(RandomAccessFile(core.fileSaver.pathOf(task.fileId), "rw"), from) }
            }
        }
        core.eventLog.logEvent(
            "HTTP", "IN", "POST /api/send-request", from = remote,
            summary = "${from.name} 请求发送 ${task.fileName} (${task.fileSize} 字节)",
            details = mapOf("sha256" to task.sha256, "status" to task.status.name)
        )
        // accepted is true only while TRANSFERRING, and offset tells a resuming sender where to
        // continue.
        call.respond(
            SendRequestResponse(
                fileId = task.fileId,
                accepted = task.status == TransferStatus.TRANSFERRING,
                offset = task.receivedBytes,
                chunkSize = task.chunkSize,
                totalChunks = task.totalChunks,
                status = task.status,
            )
        )
    }

    suspend fun handleUploadChunk(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        // A missing path parameter becomes an empty string rather than null.
        val fileId = call.parameters["fileId"].orEmpty()
        // A missing or non-numeric offset is treated as 0.
        val offset = call.request.queryParameters["offset"]?.toLongOrNull() ?: 0L
        val remote = call.request.local.remoteAddress
        val task = core.getTransfer(fileId)
        if (task == null) {
            call.respond(HttpStatusCode.NotFound, ErrorResponse(error = "未知的传输 $fileId"))
            return
        }
        // Only cancelled and pending tasks are refused here; every other status goes on to the
        // file check.
        when (task.status) {
            // 409 tells the sender that the receiver cancelled.
            TransferStatus.CANCELLED -> {
                call.respond(HttpStatusCode.Conflict, ErrorResponse(error = "接收方已取消"))
                return
            }
            TransferStatus.PENDING -> {
                call.respond(HttpStatusCode.Forbidden, ErrorResponse(error = "接收方尚未同意"))
                return
            }
            else -> {}
        }
        // No open file means the transfer was never opened or has already been closed by a cancel.
        val file = pendingFiles[fileId]
        if (file == null) {
            call.respond(HttpStatusCode.Conflict, ErrorResponse(error = "传输已结束"))
            return
        }
        // The chunk is written on the IO dispatcher, and the returned byte count feeds the
        // receivedBytes update.
        val written = withContext(Dispatchers.IO) { UploadReceiveCoroutine(ctx, offset, task, file).run() }
        // If the update yields nothing, the pre-update task is used for the completion check.
        val updated = core.updateTransfer(fileId, ReceivedBytesUpdater(offset, written)) ?: task
        // Completion is decided by bytes alone: fileSize 10 with receivedBytes 10 finishes, and an
        // empty file finishes on its first chunk.
        if (updated.receivedBytes >= updated.fileSize) {
            // The final response comes from the completion step, which also runs on the IO
            // dispatcher.
            call.respond(withContext(Dispatchers.IO, fileReceiveContinuation(fileId, updated, remote, file)))
            return
        }
        // The reply carries the new receivedBytes as the offset for the sender's next chunk.
        call.respond(UploadChunkResponse(fileId = fileId, offset = updated.receivedBytes, isCompleted = false))
    }

    suspend fun handleStatus(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val fileId = call.parameters["fileId"].orEmpty()
        val task = core.getTransfer(fileId)
        if (task == null) {
            call.respond(HttpStatusCode.NotFound, ErrorResponse(error = "未知的传输 $fileId"))
            return
        }
        // The whole task is returned as the status.
        call.respond(StatusResponse(session = task))
    }

    /** The peer cancelled: the task ends as cancelled here too. */
    suspend fun handleCancel(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val fileId = call.parameters["fileId"].orEmpty()
        // A null result means no task was updated, and then the response's status stays null.
        val updated = core.updateTransfer(fileId, DispatchLambda(4))
        // The open file is removed and closed even when no task matched, and close errors are
        // ignored.
        pendingFiles.remove(fileId)?.let { runCatching { it.raf.close() } }
        core.eventLog.logEvent("HTTP", "IN", "POST /api/cancel", from = call.request.local.remoteAddress, summary = "对端取消 ${updated?.fileName ?: fileId}")
        call.respond(SimpleResponse(fileId = fileId, status = if (updated != null) "cancelled" else null))
    }

    /** Local cancel or reject of an incoming transfer; the sender is told best effort. */
    fun cancelTransfer(fileId: String) {
        // When nothing is updated the method stops here and the sender is not told.
        val task = core.updateTransfer(fileId, DispatchLambda(5)) ?: return
        val file = pendingFiles.remove(fileId)?.also { runCatching { it.raf.close() } }
        core.eventLog.logEvent("HTTP", "OUT", "CANCEL_INCOMING", summary = "已取消接收 ${task.fileName}")
        // A sender that has left the device list is still reached at the address of its request.
        val sender = core.getDevice(task.fromDeviceId) ?: file?.peer ?: return
        // The notice is launched on core.scope after the local state has changed, so the local
        // cancel stands whatever the send does.
        core.scope.launch(Dispatchers.IO) { CancelRequest(core.peerClient, sender, fileId).send() }
    }

    /** Sends `bytes` bytes (default 8 MiB) for the peer to time. */
    suspend fun handleSpeedDownload(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        // A missing or non-numeric bytes value falls back to SpeedTester.DEFAULT_BYTES.
        val bytes = call.request.queryParameters["bytes"]?.toLongOrNull() ?: SpeedTester.DEFAULT_BYTES
        // The content length is declared up front so the peer knows how much to expect.
        call.respondBytesWriter(ContentType.Application.OctetStream, contentLength = bytes) {
            // The buffer stays zero-filled, since only the byte count matters; 100000 bytes go out
            // as 65536 and then 34464.
            val buffer = ByteArray(64 * 1024)
            var left = bytes
            while (left > 0) {
                val n = minOf(left, buffer.size.toLong()).toInt()
                writeFully(buffer, 0, n)
                left -= n
            }
        }
    }

    /** Counts the uploaded bytes and answers with the total. */
    suspend fun handleSpeedUpload(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        val channel = call.receiveChannel()
        val buffer = ByteArray(64 * 1024)
        var total = 0L
        while (true) {
            // The loop stops at the first read of zero or fewer bytes, which includes the end of
            // the body (-1).
            val read = channel.readAvailable(buffer, 0, buffer.size)
            if (read <= 0) break
            total += read
        }
        // Only the count is reported; the uploaded bytes themselves are dropped.
        call.respond(SpeedUploadResponse(received = total))
    }

    suspend fun handleReceivedFiles(ctx: RoutingContext) {
        val call = ctx.call
        if (!checkLanAccess(call)) return
        // All received-file rows are read at once and copied field by field into the response
        // items.
        val files = core.database.receivedFiles().getAllOnce().map {
            ReceivedFileItem(
                it.fileId, it.fileName, it.fileSize, it.fileType, it.createdAt,
                it.fromDeviceId, it.fromDeviceName, it.displayPath, it.sha256
            )
        }
        call.respond(ReceivedFilesResponse(files = files))
    }

    /** Static entry points that the saved coroutine frames (*RouteContinuation) resume into. */
    companion object {
        /**
         * Each entry only forwards to the instance handler of the same name, with nothing added.
         */
        @JvmStatic suspend fun handleProbe(owner: TransferRoutes, ctx: RoutingContext) = owner.handleProbe(ctx)
        @JvmStatic suspend fun handlePair(owner: TransferRoutes, ctx: RoutingContext) = owner.handlePair(ctx)
        @JvmStatic suspend fun handleSendRequest(owner: TransferRoutes, ctx: RoutingContext) = owner.handleSendRequest(ctx)
        @JvmStatic suspend fun handleUploadChunk(owner: TransferRoutes, ctx: RoutingContext) = owner.handleUploadChunk(ctx)
        @JvmStatic suspend fun handleStatus(owner: TransferRoutes, ctx: RoutingContext) = owner.handleStatus(ctx)
        @JvmStatic suspend fun handleCancel(owner: TransferRoutes, ctx: RoutingContext) = owner.handleCancel(ctx)
        @JvmStatic suspend fun handleSpeedDownload(owner: TransferRoutes, ctx: RoutingContext) = owner.handleSpeedDownload(ctx)
        @JvmStatic suspend fun handleSpeedUpload(owner: TransferRoutes, ctx: RoutingContext) = owner.handleSpeedUpload(ctx)
        @JvmStatic suspend fun handleReceivedFiles(owner: TransferRoutes, ctx: RoutingContext) = owner.handleReceivedFiles(ctx)
    }
}
