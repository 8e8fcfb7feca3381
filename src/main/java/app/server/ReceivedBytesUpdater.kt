/*
 * Builds a task updater that records one upload request's progress and marks the task as
 * transferring.
 */
package app.server

import kotlin.math.max
import org.zenmevo.core.model.TransferStatus
import org.zenmevo.core.model.TransferTask

/**
 * 把本次请求收到的字节叠加到现有 task 上：已接收字节取原有值与 baseline + delta 中的较大者，
 * 并将状态置为传输中。
 */
typealias ReceivedBytesUpdater = (TransferTask) -> TransferTask

internal fun ReceivedBytesUpdater(baseReceived: Long, deltaBytes: Long) =
    fun(task: TransferTask): TransferTask {
        val newReceived = max(task.receivedBytes, baseReceived + deltaBytes)
        // Ceiling division, e.g. 150 bytes with chunkSize 64 gives (150+63)/64 = 3 chunks; the max
        // above keeps receivedBytes from ever shrinking.
        return task.copy(
            receivedBytes = newReceived,
            completedChunks = ((newReceived + task.chunkSize - 1) / task.chunkSize),
            status = TransferStatus.TRANSFERRING
        )
    }
