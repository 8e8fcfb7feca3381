package app.transfer

import app.storage.ArchivedFile
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

/** A received file passed its SHA-256 check and was archived: the task completes with the digest and where it went. */
class ReceiptStatus(
    @JvmField val kind: Int,
    @JvmField val archived: ArchivedFile,
    @JvmField val digest: String,
) : (TransferTask) -> TransferTask {
    override fun invoke(task: TransferTask): TransferTask = task.copy(
        status = TransferStatus.COMPLETED,
        hashVerified = true,
        calculatedSha256 = digest,
        localPath = archived.uri,
    )
}
