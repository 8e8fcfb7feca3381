/*
 * Sends local files to a peer device over HTTP. enqueueUploads turns each readable, non-empty file
 * into a task, registers its Control, source path and job, and launches that job on the peer
 * manager's scope. The upload hashes the whole file with SHA-256 and posts a handshake. If the
 * receiver does not accept at once, it polls for acceptance, then PUTs chunks at increasing
 * offsets until the receiver reports completion. Task state lives in the peer manager and changes
 * through updateTransfer, while three maps keyed by fileId share flags, jobs and paths between
 * launching, cancelling and uploading.
 */
package app.server

import android.content.Context
import app.config.AppDefaults
import app.zenmevo.node.PeerManager
import app.storage.FileReaders
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.ProbeRequest
import org.zenmevo.core.model.ProbeResponse
import org.zenmevo.core.model.SendRequestPayload
import org.zenmevo.core.model.SendRequestResponse
import org.zenmevo.core.model.StatusResponse
import org.zenmevo.core.model.TransferDirection
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask
import org.zenmevo.core.model.UploadChunkResponse

/**
 * 文件发送方：握手、分片上传、断点续传、取消。
 */
class TransferClient(
    private val core: PeerManager,
    private val context: Context,
) {
    /**
     * The same Json instance is handed to ContentNegotiation, so request and response bodies use
     * the app's default serialization settings.
     */
    private val json = AppDefaults.json
    /**
     * One CIO client serves every request here. A chunk PUT that gets no socket activity for 15
     * seconds throws, which sends it into the retry path of the chunk loop.
     */
    val httpClient = HttpClient(CIO) {
        install(ContentNegotiation) {
            json(json)
        }
        install(HttpTimeout) {
            connectTimeoutMillis = 7000
            socketTimeoutMillis = 15000
        }
        install(WebSockets)
    }
    /**
     * With three permits, a fourth uploadGuarded call suspends until a running upload leaves
     * withPermit by success, failure or cancellation.
     */
    private val concurrencyLimit = Semaphore(3)

    /** fileId → 上传控制 */
    val controls = ConcurrentHashMap<String, Control>()
    /** fileId → 协程 Job，便于强杀 */
    private val activeJobs = ConcurrentHashMap<String, Job>()
    /** fileId → 本机真实源路径 */
    private val localPaths = ConcurrentHashMap<String, String>()

    // ---- 对外 API ----

    /** 上传多个本机文件给目标设备。 */
    fun enqueueUploads(localPaths: List<String>, device: DeviceInfo, chunkSize: Long) {
        // Each path is handled on its own, so an unreadable or empty file only emits an error
        // message and the other files in the list still get tasks.
        localPaths.mapNotNull { path ->
            val info = FileReaders.info(context, path)
            if (info == null) {
                core.emitMessage("error", "无法读取所选文件")
                return@mapNotNull null
            }
            if (info.size <= 0) {
                core.emitMessage("error", "${info.name} 是空文件，已跳过")
                return@mapNotNull null
            }
            val local = core.getLocalDevice()
            // totalChunks is a ceiling division: a size of 2,500,000 with a chunkSize of 1,000,000
            // gives (2,500,000 + 999,999) / 1,000,000 = 3. A chunkSize of zero would divide by
            // zero here.
            val task = TransferTask(
                fileId = UUID.randomUUID().toString(),
                fileName = info.name, fileSize = info.size,
                fileType = info.type,
                chunkSize = chunkSize,
                totalChunks = maxOf((info.size + chunkSize - 1) / chunkSize, 1L),
                fromDeviceId = local.id, fromDeviceName = local.name,
                toDeviceId = device.id, toDeviceName = device.name,
                direction = TransferDirection.UPLOAD,
                status = TransferStatus.NEGOTIATING,
                createdAt = System.currentTimeMillis(),
                localPath = info.path,
            )
            // The Control, the path and the task are all registered before the job is launched, so
            // the uploader finds its entries as soon as it runs.
            controls[task.fileId] = Control()
            this.localPaths[task.fileId] = info.path
            core.transfers[task.fileId] = task
            core.publishTransfers()
            // The Job is kept in activeJobs so cancelTransfer can cancel the coroutine itself, not
            // only set the flag.
            val job = core.scope.launch(Dispatchers.IO) {
                UploadLauncher(this@TransferClient, task, device).run()
            }
            activeJobs[task.fileId] = job
            task
        }
    }

    /**
     * CancellationException is rethrown so coroutine cancellation propagates and the status set by
     * the canceller is not overwritten with FAILED.
     */
    suspend fun uploadGuarded(localTask: TransferTask, device: DeviceInfo) {
        concurrencyLimit.withPermit {
            try {
                uploadChunks(localTask, device)
            } catch (e: CancellationException) {
                // 用户取消 - 不算失败状态
                throw e
            } catch (e: Exception) {
                // Any other exception, including the IllegalStateExceptions raised in
                // uploadChunks, is logged, shown to the user and stored as the task's error with
                // status FAILED.
                val msg = e.message ?: e.toString()
                core.eventLog.logError("HTTP", "OUT", "TRANSFER",
                    msg, to = device.endpoint)
                core.emitMessage("error", msg)
                core.updateTransfer(localTask.fileId) {
                    it.copy(status = TransferStatus.FAILED, error = msg)
                }
            }
        }
    }

    /** 移除任务的控制标志。 */
    fun removeControl(fileId: String) {
        // Only the map entry is dropped; an upload already running keeps its own reference to the
        // Control it read at start.
        controls.remove(fileId)
    }

    /** 取消传输。 */
    fun cancelTransfer(fileId: String) {
        // The flag is set first, so loops that poll cancelled stop at their next check. Cancelling
        // the job then interrupts suspended HTTP calls and delays.
        controls[fileId]?.cancelled?.set(true)
        activeJobs.remove(fileId)?.cancel()
        // The task is read before the status update because its toDeviceId is needed to find the
        // peer. The peer is not notified when either the task or the device is unknown.
        val task = core.getTransfer(fileId)
        core.updateTransfer(fileId) { it.copy(status = TransferStatus.CANCELLED) }
        // 通知对端取消（尽力而为）
        val device = task?.let { core.getDevice(it.toDeviceId) } ?: return
        // Exceptions from the cancel request are swallowed, so an unreachable peer does not affect
        // the local cancellation, which has already been recorded.
        core.scope.launch(Dispatchers.IO) {
            try {
                CancelRequest(this@TransferClient, device, fileId).send()
            } catch (_: Exception) {
            }
        }
    }

    /** 直连：通过手动 IP 探测设备。 */
    suspend fun probeDevice(host: String, port: Int): DeviceInfo {
        val local = core.getLocalDevice()
        val target = "$host:$port"
        core.eventLog.logEvent("HTTP", "OUT", "POST /api/probe",
            to = target, summary = "手动直连探测 $host:$port", status = "PENDING")
        // The local identity is posted to the given host and port over plain HTTP. A non-2xx reply
        // is logged and thrown as IllegalStateException.
        val resp = httpClient.post("http://$host:$port/api/probe") {
            contentType(ContentType.Application.Json)
            header("X-ZenmeVo-Version", 1)
            setBody(ProbeRequest(local.id, local))
        }
        if (!resp.status.isSuccess()) {
            val err = "对端返回 HTTP ${resp.status.value}"
            core.eventLog.logError("HTTP", "OUT", "POST /api/probe", err,
                to = target)
            throw IllegalStateException(err)
        }
        // A body that fails to deserialize throws to the caller. On success, the peer's own
        // description of itself is returned.
        val body: ProbeResponse = resp.body()
        core.eventLog.logEvent("HTTP", "OUT", "POST /api/probe",
            to = target,
            summary = "手动直连成功: ${body.device.name} ($host:$port)")
        return body.device
    }

    /** 断点续传：重新发起上传。 */
    fun resumeTransfer(fileId: String) {
        // Unknown or completed tasks are ignored silently. Resuming also requires the target
        // device to still be known.
        val task = core.getTransfer(fileId) ?: return
        if (task.status == TransferStatus.COMPLETED) return
        val device = core.getDevice(task.toDeviceId)
        if (device == null) {
            core.emitMessage("error", "对端已离线，无法续传")
            return
        }
        // A fresh Control replaces the old one, so a cancelled or paused flag left from the
        // previous run cannot stop the new run at once.
        controls[fileId] = Control()
        // When updateTransfer returns null, no resume job is launched.
        val updated = core.updateTransfer(fileId) {
            it.copy(status = TransferStatus.NEGOTIATING, speedBps = 0.0)
        } ?: return
        val job = core.scope.launch(Dispatchers.IO) {
            ResumeLauncher(this@TransferClient, updated, device).run()
        }
        activeJobs[fileId] = job
    }

    // ---- 实际传输 ----

    private suspend fun uploadChunks(task: TransferTask, device: DeviceInfo) {
        // Without a Control entry, the upload returns at once and leaves the task unchanged.
        val control = controls[task.fileId] ?: return
        // The path registered in localPaths takes priority over task.localPath. If
        // FileReaders.info returns null, the upload fails with the unreadable-source error.
        val path = localPaths[task.fileId] ?: task.localPath ?: ""
        val info = FileReaders.info(context, path)
            ?: throw IllegalStateException("源文件已不可读（可能已被删除或撤销授权）")

        // 1) 计算 sha256
        val sha256 = withContext(Dispatchers.IO) {
            // The digest reads 64 KiB blocks at increasing positions until a read returns zero or
            // less. It checks the cancel flag before each block, so hashing a large file can be
            // abandoned partway.
            val digest = MessageDigest.getInstance("SHA-256")
            info.open().use { reader ->
                val buf = ByteArray(64 * 1024)
                var position = 0L
                while (!control.cancelled.get()) {
                    val read = reader.read(position, buf, 0, buf.size)
                    if (read <= 0) break
                    digest.update(buf, 0, read)
                    position += read
                }
            }
            // Each byte becomes two lowercase hex digits, giving 64 characters for SHA-256.
            digest.digest().joinToString("") { "%02x".format(it) }
        }
        // A cancel during hashing leaves the digest incomplete. Returning here keeps that partial
        // hash out of the task and out of the handshake.
        if (control.cancelled.get()) return
        core.updateTransfer(task.fileId) {
            it.copy(status = TransferStatus.PENDING, sha256 = sha256)
        }

        // 2) 握手
        val local = core.getLocalDevice()
        core.eventLog.logEvent("HTTP", "OUT", "POST /api/send-request",
            to = device.endpoint,
            summary = "握手 ${task.fileName} (${task.fileSize} 字节)",
            details = mapOf("sha256" to sha256, "chunkSize" to task.chunkSize))
        // The handshake carries the hash and chunk size so the receiver can verify the file at the
        // end. A non-2xx reply throws with the response text.
        val handshakeResp = httpClient.post("${device.baseUrl}/api/send-request") {
            contentType(ContentType.Application.Json)
            header("X-ZenmeVo-Version", 1)
            setBody(
                SendRequestPayload(
                    fileId = task.fileId,
                    fileName = task.fileName,
                    fileSize = task.fileSize,
                    fileType = task.fileType,
                    sha256 = sha256,
                    chunkSize = task.chunkSize,
                    fromDevice = local,
                    toDeviceId = device.id,
                )
            )
        }
        if (!handshakeResp.status.isSuccess()) {
            val text = handshakeResp.bodyAsText()
            throw IllegalStateException("对端拒绝接收 (HTTP ${handshakeResp.status.value}): $text")
        }
        val handshake: SendRequestResponse = handshakeResp.body()

        // 若接收方在等待用户确认，轮询状态直到 accept
        val startOffset = if (!handshake.accepted) {
            core.updateTransfer(task.fileId) { it.copy(status = TransferStatus.PENDING) }
            core.eventLog.logEvent("HTTP", "OUT", "AWAIT_ACCEPT",
                to = device.endpoint,
                summary = "等待 ${device.name} 确认接收 ${task.fileName}",
                status = "PENDING")
            // Null means cancelled or rejected by the peer. The upload stops and the task ends
            // cancelled, as when the receiver's cancel reaches this side.
            awaitReceiverAccept(device, task.fileId, control) ?: run {
                // A null result from awaitReceiverAccept ends the task as CANCELLED without
                // sending any chunk.
                core.updateTransfer(task.fileId) { it.copy(status = TransferStatus.CANCELLED) }
                return
            }
        } else {
            // With immediate acceptance, the reply carries the offset the receiver already holds.
            // For example, offset 3,000,000 of 5,000,000 with 1,000,000-byte chunks leaves two
            // chunks to send.
            handshake.offset
        }
        // receivedBytes starts at the start offset, so progress includes data sent in an earlier
        // run.
        core.updateTransfer(task.fileId) {
            it.copy(status = TransferStatus.TRANSFERRING, receivedBytes = startOffset)
        }
        if (startOffset > 0)
            core.eventLog.logEvent("HTTP", "OUT", "RESUME",
                to = device.endpoint,
                summary = "断点续传：从 $startOffset/${task.fileSize} 字节继续")

        // 3) 分片循环
        info.open().use { reader ->
            var offset = startOffset
            // The buffer holds one full chunk, so chunkSize must fit in an Int.
            val buf = ByteArray(task.chunkSize.toInt())
            var retries = 0
            var speedWindowStart = System.currentTimeMillis()
            var speedWindowBytes = 0L
            var smoothedSpeed = 0.0

            while (offset < task.fileSize) {
                // Cancel and pause are checked once per chunk, so a chunk already in flight
                // finishes first. A paused run ends with status PAUSED, and resumeTransfer starts
                // a new one.
                if (control.cancelled.get()) {
                    core.updateTransfer(task.fileId) {
                        it.copy(status = TransferStatus.CANCELLED)
                    }
                    return@use
                }
                if (control.paused.get()) {
                    core.updateTransfer(task.fileId) { it.copy(status = TransferStatus.PAUSED) }
                    return@use
                }

                // For fileSize 2,500,000, chunkSize 1,000,000 and offset 2,000,000, want is
                // 500,000.
                val want = minOf(task.fileSize - offset, task.chunkSize).toInt()
                val read = withContext(Dispatchers.IO) {
                    var n = 0
                    // Reads repeat because one positional read may return fewer bytes than asked.
                    // The loop stops early only on a read of zero or less.
                    while (n < want) {
                        val r = reader.read(offset + n, buf, n, want - n)
                        if (r <= 0) break
                        n += r
                    }
                    n
                }
                // Only a read of zero bytes is an error. A short read is sent as a smaller chunk.
                if (read <= 0) {
                    throw IllegalStateException("读取源文件时提前遇到 EOF（文件在传输中被修改？）")
                }

                val sendStart = System.currentTimeMillis()
                // The buffer is copied only for a short read, so the body length always equals
                // read; a full chunk sends buf itself.
                val chunkBytes = if (read == buf.size) buf else buf.copyOf(read)
                val response = try {
                    // The offset in the query tells the receiver where the bytes go, so a retried
                    // chunk lands at the same position.
                    httpClient.put("${device.baseUrl}/api/upload/${task.fileId}?offset=${offset}") {
                        contentType(ContentType.Application.OctetStream)
                        header("X-ZenmeVo-Version", 1)
                        setBody(chunkBytes)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // 网络错误：尝试退避重试
                    retries += 1
                    if (retries > 20) {
                        throw IllegalStateException("网络中断且重试 20 次仍失败: ${e.message}")
                    }
                    core.eventLog.logError("HTTP", "OUT", "PUT /api/upload",
                        "分片发送失败(${retries}/20): ${e.message}",
                        to = device.endpoint)
                    delay(minOf(retries, 6) * 500L)
                    continue // 用当前 offset 重试
                }

                if (!response.status.isSuccess()) {
                    // A 409 Conflict means the receiver cancelled, so the task ends CANCELLED
                    // rather than failing.
                    if (response.status == HttpStatusCode.Conflict) {
                        val text = response.bodyAsText()
                        core.eventLog.logError("HTTP", "OUT", "PUT /api/upload",
                            "接收方已取消: $text", to = device.endpoint)
                        core.updateTransfer(task.fileId) {
                            it.copy(status = TransferStatus.CANCELLED)
                        }
                        return@use
                    }
                    val text = response.bodyAsText()
                    throw IllegalStateException("分片写入被拒绝 (HTTP ${response.status.value}): $text")
                }
                retries = 0
                val body: UploadChunkResponse = response.body()
                // The receiver's offset is taken when it is further along, and the offset never
                // moves backward. For example, sending 1,000,000 bytes at 0 when the receiver
                // reports 3,000,000 jumps to 3,000,000.
                offset = maxOf(body.offset, offset + read)

                // 速度计算：滑动窗口 0.5s
                speedWindowBytes += read
                // Once at least 500 ms have passed, the speed becomes the window's bytes over its
                // span: 2,000,000 bytes over 800 ms gives 2,500,000 B/s. Before the first window
                // closes, the first chunk's own rate fills in the speed.
                val span = System.currentTimeMillis() - speedWindowStart
                if (span >= 500) {
                    smoothedSpeed = speedWindowBytes * 1000.0 / span
                    speedWindowStart = System.currentTimeMillis()
                    speedWindowBytes = 0
                } else if (smoothedSpeed == 0.0) {
                    smoothedSpeed = read * 1000.0 / maxOf(System.currentTimeMillis() - sendStart, 1L)
                }
                val remaining = maxOf(task.fileSize - offset, 0L)
                // ETA is remaining bytes over speed, so 5,000,000 bytes at 2,500,000 B/s gives 2.0
                // seconds. It shows 0 while no speed is known.
                val eta = if (smoothedSpeed > 0) remaining / smoothedSpeed else 0.0
                core.updateTransfer(task.fileId) {
                    it.copy(
                        receivedBytes = offset,
                        speedBps = smoothedSpeed,
                        etaSeconds = eta,
                    )
                }

                // Completion is decided by the receiver's response, not by the local offset
                // reaching fileSize.
                if (body.isCompleted) {
                    // 4) 最终哈希校验结果由响应携带
                    // success is false when the receiver verified the file but could not save it.
                    if (!body.success) throw IllegalStateException("${task.fileName} 在对端保存失败")
                    // A null hashVerified counts as not verified, so the task ends FAILED with the
                    // discard message.
                    val verified = body.hashVerified == true
                    core.updateTransfer(task.fileId) {
                        it.copy(
                            status = if (verified) TransferStatus.COMPLETED
                            else TransferStatus.FAILED,
                            receivedBytes = it.fileSize,
                            hashVerified = verified,
                            error = if (verified) it.error
                            else "对端校验失败，文件已丢弃",
                        )
                    }
                    if (verified) {
                        core.eventLog.logEvent("HTTP", "OUT", "PUT /api/upload",
                            to = device.endpoint,
                            summary = "${task.fileName} 发送完成并通过对端校验",
                            details = mapOf("savedPath" to body.savedPath))
                        core.emitMessage("success", "${task.fileName} 已发送完成")
                        // In both outcomes, the final snapshot of the task is passed to
                        // addTransfer after its status is set.
                        core.getTransfer(task.fileId)?.let { core.addTransfer(it) }
                    } else {
                        core.eventLog.logError("HTTP", "OUT", "PUT /api/upload",
                            "${task.fileName} 在对端校验失败",
                            to = device.endpoint)
                        core.emitMessage("error", "${task.fileName} 校验失败，对端已丢弃")
                        core.getTransfer(task.fileId)?.let { core.addTransfer(it) }
                    }
                    return@use
                }
            }
        }
    }

    /** 轮询对端状态，等待接收方确认。返回应从哪个 offset 开始，null 表示被取消。 */
    suspend fun awaitReceiverAccept(
        device: DeviceInfo,
        fileId: String,
        control: Control,
    ): Long? {
        // The 60-second deadline is counted from the first call, with one poll per second after a
        // one-second delay. Network errors, non-2xx replies and unreadable bodies all count as not
        // yet accepted.
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            if (control.cancelled.get()) return null
            if (System.currentTimeMillis() > deadline) {
                throw IllegalStateException("等待对端确认超时（60 秒）")
            }
            delay(1000)
            val response = runCatching {
                httpClient.get("${device.baseUrl}/api/status/$fileId") {
                    header("X-ZenmeVo-Version", 1)
                }
            }.getOrNull()
            if (response == null || !response.status.isSuccess()) continue
            val session = runCatching { response.body<StatusResponse>().session }.getOrNull()
            session?.let {
                when (it.status) {
                    // TRANSFERRING means the receiver accepted, and its receivedBytes becomes the
                    // start offset for the chunk loop.
                    TransferStatus.TRANSFERRING -> return it.receivedBytes
                    // A receiver that cancels or fails the session makes this return null, which
                    // the caller treats as cancellation.
                    TransferStatus.CANCELLED, TransferStatus.FAILED -> return null
                    else -> { /* 继续等待 */ }
                }
            }
        }
    }

    private companion object
}
