/*
 * Runs a full speed test against one peer: download first, then upload, each limited to half the
 * total time. It publishes the outcome by copying the tester's shared state with a final phase and
 * elapsed time. Start and completion are written to the tester's event log. Coroutine cancellation
 * ends as CANCELLED, and any other exception ends as FAILED with its message.
 */
package app.server

import java.util.concurrent.CancellationException
import org.zenmevo.core.model.DeviceInfo

class SpeedTestRunner(
    private val totalSeconds: Int,
    private val speedTester: SpeedTester,
    private val peer: DeviceInfo,
) {
    suspend fun run() {
        val startedAt = System.currentTimeMillis()
        // Each direction gets half of the total duration.
        val phaseMs = (totalSeconds * 1000L) / 2L
        speedTester.core.eventLog.logEvent(
            protocol = "HTTP",
            direction = "OUT",
            action = "SPEEDTEST_START",
            to = peer.endpoint,
            summary = "开始与 ${peer.name} 测速，总时长 ${totalSeconds}s",
        )
        try {
            // Both phases get the same startedAt, so elapsed times run from the test start; with
            // totalSeconds 10 each phase gets 5000 ms.
            speedTester.downloadSpeed(peer, startedAt, phaseMs)
            // A cancel during download skips the upload phase entirely.
            if (!speedTester.cancelled.get()) speedTester.uploadSpeed(peer, startedAt, phaseMs)
            // A cancel flag set during upload still reaches here normally and is recorded as
            // CANCELLED, not DONE.
            val phase = if (speedTester.cancelled.get()) TransferPhase.CANCELLED else TransferPhase.DONE
            speedTester.state.value = speedTester.state.value.copy(
                phase = phase,
                elapsedMs = System.currentTimeMillis() - startedAt,
            )
            // The completion log reads the averages the two phases left in the shared state,
            // converted to MB/s by dividing by 1024 * 1024.
            if (phase == TransferPhase.DONE) {
                val summary = speedTester.state.value
                speedTester.core.eventLog.logEvent(
                    protocol = "HTTP",
                    direction = "OUT",
                    action = "SPEEDTEST_DONE",
                    to = peer.endpoint,
                    summary = "测速完成 · 下行均值 ${"%.1f".format(summary.downloadAvgBps / (1024 * 1024))} MB/s · 上行均值 ${"%.1f".format(summary.uploadAvgBps / (1024 * 1024))} MB/s",
                )
            }
        } catch (e: CancellationException) {
            // The elapsed time and error are not updated here, so they keep their earlier values.
            speedTester.state.value = speedTester.state.value.copy(phase = TransferPhase.CANCELLED)
        } catch (e: Exception) {
            // Exceptions without a message fall back to toString, so the state always gets a
            // non-null error.
            val msg = e.message ?: e.toString()
            speedTester.core.eventLog.logError(
                protocol = "HTTP",
                direction = "OUT",
                action = "SPEEDTEST_DONE",
                message = msg,
                to = peer.endpoint,
            )
            // copy keeps the rates and samples measured before the failure.
            speedTester.state.value = speedTester.state.value.copy(
                phase = TransferPhase.FAILED,
                error = msg,
            )
        }
    }
}
