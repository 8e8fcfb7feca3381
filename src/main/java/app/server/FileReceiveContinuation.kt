/*
 * Returns a suspend block that ends an upload and answers with an UploadChunkResponse. There are
 * three outcomes: an unreadable or mismatched hash, a failed archive, or success. Each outcome
 * reports isCompleted with offset set to the task's fileSize. The block first releases the file
 * handle and drops the pendingFiles entry, then checks the hash, so every outcome starts from that
 * cleared state.
 */
package app.server

import app.zenmevo.node.FileHandle
import app.lambda.CapturingLambda
import app.transfer.ReceiptStatus
import app.transfer.TransferFailureAction
import app.util.FileNetUtils
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.data.ReceivedFileEntity
import org.zenmevo.core.model.TransferTask
import org.zenmevo.core.model.UploadChunkResponse

// Finishes an upload: flushes and closes the file, verifies its SHA-256, archives it and records the receipt.
internal fun TransferRoutes.fileReceiveContinuation(
    fileId: String,
    task: TransferTask,
    remote: String,
    upload: FileHandle
): suspend CoroutineScope.() -> UploadChunkResponse = receive@{
    // The sync holds the monitor on upload.raf, so it waits for any other block synchronized on
    // that object. Both the sync and the close swallow errors, so verification still runs.
    runCatching { synchronized(upload.raf) { upload.raf.fd.sync() } }
    runCatching { upload.raf.close() }
    // The entry is removed before any check, so even a failed upload leaves no pending record for
    // this fileId.
    pendingFiles.remove(fileId)
    val file = core.fileSaver.pathOf(fileId)
    // A stream or read error gives null, and the next check counts null as a mismatch; for
    // example, a missing file reports calculatedHash as null.
    val digest = runCatching { FileNetUtils.computeSha256(FileInputStream(file), null) }.getOrNull()
    if (digest == null || digest != task.sha256) {
        core.updateTransfer(fileId, TransferFailureAction(digest, 3))
        core.eventLog.logError(
            protocol = "HTTP",
            direction = "IN",
            action = "PUT /api/upload",
            message = "${task.fileName} 校验失败：期望 ${task.sha256}，实得 $digest",
            from = remote
        )
        core.emitMessage(
            level = "error",
            message = "${task.fileName} 校验失败，文件未归档"
        )
        // The failed task goes out like a finished one, so its notice posts.
        core.getTransfer(fileId)?.let { core.addTransfer(it) }
        // A mismatch still reports complete with the full size, but hashVerified is false.
        return@receive UploadChunkResponse(
            fileId = fileId,
            offset = task.fileSize,
            isCompleted = true,
            hashVerified = false,
            calculatedHash = digest
        )
    }

    // The save location is read from the current localSettings value at this point, so a later
    // settings change does not affect this file.
    val archiveResult = runCatching {
        core.fileSaver.archive(
            fileId,
            task.fileName,
            customSaveTreeUri = core.localSettings.value.customSaveTreeUri
        )
    }
    val archiveError = archiveResult.exceptionOrNull()
    if (archiveError != null) {
        core.updateTransfer(fileId, CapturingLambda(8, archiveError))
        core.eventLog.logError(
            protocol = "HTTP",
            direction = "IN",
            action = "PUT /api/upload",
            message = "归档失败: ${archiveError.message}",
            from = remote
        )
        // The hash matched, but success is false: the file was not saved.
        return@receive UploadChunkResponse(
            success = false,
            fileId = fileId,
            offset = task.fileSize,
            isCompleted = true,
            hashVerified = true,
            calculatedHash = digest
        )
    }
    // getOrThrow cannot throw here, because the failure case has already returned.
    val archived = archiveResult.getOrThrow()

    // The receipt row is written before the transfer status changes, and it takes the sender's id
    // and name from the upload's peer.
    core.database.receivedFiles().upsert(
        ReceivedFileEntity(
            fileId = fileId,
            fileName = task.fileName,
            fileSize = task.fileSize,
            fileType = task.fileType,
            createdAt = System.currentTimeMillis(),
            fromDeviceId = upload.peer.id,
            fromDeviceName = upload.peer.name,
            savedUri = archived.uri.toString(),
            displayPath = archived.displayPath,
            sha256 = digest
        )
    )
    core.updateTransfer(
        fileId,
        ReceiptStatus(2, archived, digest)
    )
    core.eventLog.logEvent(
        protocol = "HTTP",
        direction = "IN",
        action = "PUT /api/upload",
        summary = "${task.fileName} 接收完成并通过 SHA-256 校验 → ${archived.displayPath}",
        from = remote,
        details = mapOf("sha256" to digest, "savedPath" to archived.displayPath)
    )
    core.emitMessage(
        level = "success",
        message = "已接收 ${task.fileName}"
    )
    // The task is read back after updateTransfer so that addTransfer gets the updated state; if it
    // returns null, that step is skipped.
    val latestTask = core.getTransfer(fileId)
    if (latestTask != null) {
        core.addTransfer(latestTask)
    }
    // The chat card is sent last, after the receipt is stored, and it carries the archived URI as
    // a string.
    core.chatManager.sendFileCard(upload.peer, task, fileId, archived.uri.toString())
    UploadChunkResponse(
        fileId = fileId,
        offset = task.fileSize,
        isCompleted = true,
        hashVerified = true,
        calculatedHash = digest,
        savedPath = archived.displayPath
    )
}
