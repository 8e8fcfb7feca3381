package app.ui

import androidx.compose.runtime.State
import app.server.SpeedTestResult

/** The speed test's progress (kind 4): elapsed time over the test's duration, 0 to 1. */
class SpeedTestProgress(private val kind: Int, private val state: State<*>) : () -> Float {
    override fun invoke(): Float {
        val result = state.value as SpeedTestResult
        return if (result.durationMs <= 0) 0f else (result.elapsedMs.toFloat() / result.durationMs).coerceIn(0f, 1f)
    }
}
