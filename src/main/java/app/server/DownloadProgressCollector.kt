/*
 * Reads a speed-test response body and turns it into throughput reports. run fails at once on a
 * non-success status, then reads the channel in buffer-sized chunks. It reports every window of at
 * least SAMPLE_INTERVAL_MS to the speed tester. It stops at end of body, at the deadline or when
 * the tester's cancelled flag is set. The public counters stay readable after run returns.
 */
package app.server

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.isSuccess
import io.ktor.utils.io.cancel
import io.ktor.utils.io.readAvailable

class DownloadProgressCollector(
    private val response: HttpResponse,
    private val buffer: ByteArray,
    private val speedTester: SpeedTester,
    private val startTime: Long,
    private val deadline: Long,
) {
    var totalBytes = 0L
    var windowBytes = 0L
    /**
     * Starts when the collector is built, so the first window also counts any time spent before
     * run reads.
     */
    var windowStart = System.currentTimeMillis()
    var peakBps = 0.0
    var elapsedMs = 0L

    suspend fun run() {
        if (!response.status.isSuccess()) {
            error("对端不支持测速 (HTTP ${response.status.value})")
        }
        val channel = response.bodyAsChannel()
        while (!channel.isClosedForRead) {
            val n = channel.readAvailable(buffer, 0, buffer.size)
            // A zero or negative count ends the loop even if the channel is not yet closed.
            if (n <= 0) break
            totalBytes += n
            windowBytes += n
            val now = System.currentTimeMillis()
            val window = now - windowStart
            // Report throughput once at least 250 ms have passed since the last report.
            if (window >= SpeedTester.SAMPLE_INTERVAL_MS) {
                // For example, 5,000,000 bytes in a 500 ms window give 5e9 / 500 = 10,000,000
                // bytes per second.
                val bps = (windowBytes.toDouble() * 1000.0) / window.toDouble()
                peakBps = maxOf(peakBps, bps)
                // Only closed windows are added, so bytes read after the last report are in
                // totalBytes but not in elapsedMs.
                elapsedMs += window
                speedTester.reportProgress(startTime, TransferPhase.DOWNLOAD, bps, totalBytes, elapsedMs, peakBps, isDownload = true, addSample = true)
                windowStart = System.currentTimeMillis()
                windowBytes = 0L
            }
            // Checked after each chunk, so a stop can lag by one read.
            if (System.currentTimeMillis() >= deadline || speedTester.cancelled.get()) break
        }
        // A stop before the end leaves the body unread: cancelling the channel lets the call finish.
        channel.cancel()
    }
}
