package app.transfer

import hash.HashInput
import io.ktor.network.tls.Digest
import io.ktor.server.engine.ShutDownUrl
import io.ktor.server.engine.internal.ApplicationUtilsJvmKt
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

// kind selects which transformation is applied to the argument
class TransferFailureAction(
    @JvmField val message: String,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    /**
     * Each kind expects its own argument type; a value of another type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> ApplicationUtilsJvmKt.a(message, value as ShutDownUrl.Config)
        // Kind 1 marks the task failed and zeroes progress and speed so no stale rate stays
        // visible.
        1 -> (value as TransferTask).copy(
            status = TransferStatus.FAILED,
            progress = 0.0,
            speed = 0.0,
            message = message,
        )
        2 -> (value as TransferTask).copy(sourceUri = message)
        // Kind 3 shows a fixed task message, keeps the passed text in integrityMessage and clears
        // hashDeferred.
        3 -> (value as TransferTask).copy(
            status = TransferStatus.FAILED,
            message = "SHA-256 校验不通过，文件可能已损坏",
            integrityMessage = message,
            hashDeferred = false,
        )
        else -> Digest.e(message, value as HashInput)
    }
}
