package app.transfer

import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

// kind selects which transformation is applied to the argument
class TransferFailureAction(
    @JvmField val message: String?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * Each kind expects its own argument type; a value of another type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        // Kind 1 marks the task failed and zeroes progress and speed so no stale rate stays
        // visible.
        1 -> (value as TransferTask).copy(
            status = TransferStatus.FAILED,
            speedBps = 0.0,
            etaSeconds = 0.0,
            error = message,
        )
        2 -> (value as TransferTask).copy(localPath = message)
        // Kind 3 shows a fixed task message, keeps the passed digest in calculatedSha256 and marks
        // the hash as not verified.
        3 -> (value as TransferTask).copy(
            status = TransferStatus.FAILED,
            error = "SHA-256 校验不通过，文件可能已损坏",
            calculatedSha256 = message,
            hashVerified = false,
        )
        else -> value
    }
}
