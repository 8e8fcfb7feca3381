/*
 * Measures throughput to a peer in two phases: downloadSpeed keeps fetching from the peer's
 * speed-test endpoint until a deadline, and uploadSpeed keeps posting an 8 MiB payload. Each phase
 * keeps a running byte total, a 250 ms sampling window and a peak rate, and pushes them through
 * reportProgress into one MutableStateFlow that readers observe via stateFlow. Both loops check
 * the cancelled flag and deadline only between requests, so an upload request in flight always
 * finishes first. Callers pass the same startTime to both phases so sample timestamps share one
 * origin.
 */
package app.server

import app.zenmevo.node.PeerManager
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicBoolean
import org.zenmevo.core.model.DeviceInfo

/**
 * 测速模块。
 *
 * 协议说明：
 *   下载：反复请求 `GET /api/speedtest/download?bytes=N` 并读取响应数据。
 *   上传：反复 `POST /api/speedtest/upload` 发送 8MB 数据，对端返回非成功状态码时报错。
 *
 * 状态通过 StateFlow 暴露，约每 250ms 推送一次进度。
 */
class SpeedTester(val core: PeerManager) {

    val state = MutableStateFlow(SpeedTestResult())
    val stateFlow: StateFlow<SpeedTestResult> = state.asStateFlow()

    var job: kotlinx.coroutines.Job? = null
    /**
     * Only read in this class, never cleared here, so once set it stops every later phase too.
     */
    val cancelled = AtomicBoolean(false)

    internal companion object {
        // Read-buffer size for download responses, 65,536 bytes.
        const val CHUNK_SIZE = 64 * 1024
        const val SAMPLE_INTERVAL_MS = 250L
        // 8 MiB, used both as the bytes query of each download request and as the upload payload
        // size.
        const val DEFAULT_BYTES = 8L * 1024 * 1024
    }

    suspend fun downloadSpeed(
        info: DeviceInfo,
        startTime: Long,
        durationMs: Long
    ) {
        // Each request asks for DEFAULT_BYTES; if time remains after one response ends, the loop
        // requests again.
        val url = "${info.baseUrl}/api/speedtest/download?bytes=$DEFAULT_BYTES"
        val deadline = System.currentTimeMillis() + durationMs
        var totalBytes = 0L
        val buf = ByteArray(CHUNK_SIZE)
        // The window start and byte count are handed to the collector and taken back, so a window
        // may span two responses.
        var lastWindow = System.currentTimeMillis()
        var windowBytes = 0L
        var peakBps = 0.0
        var elapsedMs = 0L

        // The deadline is checked between requests and, by the collector, after each read.
        while (System.currentTimeMillis() < deadline && !cancelled.get()) {
            // The block form of execute streams the body to the collector and releases the
            // response when the block returns.
            core.peerClient.httpClient.prepareGet(url) {
                header("X-ZenmeVo-Version", 1)
            }.execute { resp ->
                // One collector reads each response; it stops at the deadline or on cancel and
                // throws on a non-2xx status. The running totals carry over from one response to
                // the next, so averages and the peak cover the whole phase.
                val collector = DownloadProgressCollector(resp, buf, this, startTime, deadline)
                collector.totalBytes = totalBytes
                collector.windowBytes = windowBytes
                collector.windowStart = lastWindow
                collector.peakBps = peakBps
                collector.elapsedMs = elapsedMs
                collector.run()
                totalBytes = collector.totalBytes
                windowBytes = collector.windowBytes
                lastWindow = collector.windowStart
                peakBps = collector.peakBps
                elapsedMs = collector.elapsedMs
            }
        }
        // The unfinished tail window is added to elapsed time for the average but reported with
        // addSample false, so no partial point enters the samples; the 0.0 rate is then unused.
        val finalWindow = System.currentTimeMillis() - lastWindow
        if (finalWindow > 0 && windowBytes > 0) {
            elapsedMs += finalWindow
            reportProgress(startTime, TransferPhase.DOWNLOAD, 0.0, totalBytes, elapsedMs, peakBps, isDownload = true, addSample = false)
        }
    }

    suspend fun uploadSpeed(
        info: DeviceInfo,
        startTime: Long,
        durationMs: Long
    ) {
        val url = "${info.baseUrl}/api/speedtest/upload"
        // Built once with a repeating byte pattern and resent unchanged on every request.
        val payload = ByteArray(DEFAULT_BYTES.toInt()) { (it * 31 and 0xFF).toByte() }
        // The deadline starts after the payload is built, so allocation time is not counted.
        val deadline = System.currentTimeMillis() + durationMs

        // 切换到上传阶段，其余指标保持不变。
        state.value = state.value.copy(
            phase = TransferPhase.UPLOAD
        )

        // 本地累计
        var totalBytes = 0L
        // Upload totals start from zero; the download figures already in state are left untouched.
        var lastWindow = System.currentTimeMillis()
        var windowBytes = 0L
        var peakBps = 0.0
        var elapsedMs = 0L

        while (System.currentTimeMillis() < deadline && !cancelled.get()) {
            val resp = core.peerClient.httpClient.prepareRequest(url) {
                method = HttpMethod.Post
                header("X-ZenmeVo-Version", 1)
                contentType(ContentType.Application.OctetStream)
                setBody(payload)
            }.execute()

            // A failed status ends the phase with an exception before any bytes of that request
            // are counted.
            if (!resp.status.isSuccess()) {
                throw IllegalStateException("对端不支持测速 (HTTP ${resp.status.value})")
            }

            // Bytes count only after a successful reply, so progress rises in whole 8,388,608-byte
            // steps.
            totalBytes += payload.size
            windowBytes += payload.size
            val now = System.currentTimeMillis()
            val window = now - lastWindow
            if (window >= SAMPLE_INTERVAL_MS) {
                // E.g. two posts, 16,777,216 bytes, in a 500 ms window give 33,554,432 B/s.
                val bps = windowBytes * 1000.0 / window
                peakBps = maxOf(peakBps, bps)
                elapsedMs += window
                reportProgress(startTime, TransferPhase.UPLOAD, bps, totalBytes, elapsedMs, peakBps, isDownload = false, addSample = true)
                // The new window starts at a fresh timestamp rather than now, so time spent
                // reporting falls in neither window nor elapsedMs.
                lastWindow = System.currentTimeMillis()
                windowBytes = 0
            }
        }
        val finalWindow = System.currentTimeMillis() - lastWindow
        if (finalWindow > 0 && windowBytes > 0) {
            elapsedMs += finalWindow
            reportProgress(startTime, TransferPhase.UPLOAD, 0.0, totalBytes, elapsedMs, peakBps, isDownload = false, addSample = false)
        }
    }

    /**
     * Merges one direction's figures into the shared state, copying the other direction's fields
     * from the current value.
     */
    fun reportProgress(
        startTime: Long,
        phase: TransferPhase,
        bps: Double,
        bytes: Long,
        elapsedMs: Long,
        peakBps: Double,
        isDownload: Boolean,
        addSample: Boolean
    ) {
        val now = System.currentTimeMillis()
        // For example, 16,777,216 bytes over 2000 ms gives 8,388,608 B/s. An elapsedMs of 0 reports
        // 0 instead of dividing by zero.
        val avgBps = if (elapsedMs == 0L) 0.0 else (bytes * 1000.0 / elapsedMs)
        val current = state.value
        // elapsedMs here is wall time since startTime, while avgBps above uses only the summed
        // window time passed in.
        state.value = current.copy(
            phase = phase,
            elapsedMs = now - startTime,
            downloadBytes = if (isDownload) bytes else current.downloadBytes,
            uploadBytes = if (!isDownload) bytes else current.uploadBytes,
            downloadAvgBps = if (isDownload) avgBps else current.downloadAvgBps,
            downloadPeakBps = if (isDownload) peakBps else current.downloadPeakBps,
            uploadAvgBps = if (!isDownload) avgBps else current.uploadAvgBps,
            uploadPeakBps = if (!isDownload) peakBps else current.uploadPeakBps,
            samples = if (addSample) current.samples + Sample(now - startTime, bps, phase) else current.samples
        )
    }
}
