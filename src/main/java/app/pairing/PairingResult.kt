package app.pairing

import org.zenmevo.core.model.DeviceInfo

/**
 * A pairing in progress as the dialog shows it: the code both sides compare, who started it
 * ("requesting" on the side that asked, "incoming" on the other) and when it runs out.
 */
data class PairingResult(
    val requestId: String,
    val code: String,
    val direction: String,
    val peer: DeviceInfo,
    val deadlineMs: Long,
)
