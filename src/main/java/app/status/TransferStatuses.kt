@file:JvmName("TransferStatuses")

package app.status

import org.zenmevo.core.model.TransferStatus

/** Completed, cancelled or failed: the task will not move again. */
fun TransferStatus.isFinished(): Boolean =
    this == TransferStatus.COMPLETED || this == TransferStatus.CANCELLED || this == TransferStatus.FAILED

/** Failed or cancelled: the task card offers to send it again. */
val TransferStatus.isRetryable: Boolean
    get() = this == TransferStatus.FAILED || this == TransferStatus.CANCELLED
