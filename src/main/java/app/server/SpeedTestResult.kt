/*
 * An immutable snapshot of one speed test, whose defaults describe an idle test with no samples,
 * zero rates and no error.
 */
package app.server

data class SpeedTestResult(
    val peerId: String = "",
    val peerName: String = "",
    val phase: TransferPhase = TransferPhase.IDLE,
    val elapsedMs: Long = 0,
    val durationMs: Long = 0,
    val samples: List<Sample> = emptyList(),
    val downloadAvgBps: Double = 0.0,
    val downloadPeakBps: Double = 0.0,
    val uploadAvgBps: Double = 0.0,
    val uploadPeakBps: Double = 0.0,
    val downloadBytes: Long = 0,
    val uploadBytes: Long = 0,
    val error: String? = null,
) {
    /**
     * True only while a direction is being measured, never in IDLE, DONE, CANCELLED or FAILED.
     */
    val isActive: Boolean
        get() = phase == TransferPhase.DOWNLOAD || phase == TransferPhase.UPLOAD
}
