package app.server

import app.zenmevo.node.FileHandle
import app.transfer.ArchiveFailureAction
import app.transfer.ReceiptStatus
import app.transfer.TransferFailureAction
import app.util.FileNetUtils
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.data.ReceivedFileEntity
import org.zenmevo.core.model.TransferTask
import org.zenmevo.core.model.UploadChunkResponse

// Finishes an upload: flushes and closes the file, verifies its SHA-256, archives it and records the receipt.
internal fun ApiHandlers.fileReceiveContinuation(
    fileId: String,
    task: TransferTask,
    remote: String,
    upload: FileHandle
): suspend CoroutineScope.() -> UploadChunkResponse = receive@{
    // Sync while holding the stream lock; a failed sync or close is ignored so verification still
    // runs.
    runCatching { synchronized(upload.stream) { upload.stream.fd.sync() } }
    runCatching { upload.stream.close() }
    // The pending entry is dropped before verifying, so every outcome below leaves no open upload.
    core.pendingFiles.remove(fileId)
    val file = core.fileStore.pathOf(fileId)
    // Any read error yields a null digest, which counts as a mismatch.
    val digest = runCatching { FileNetUtils.computeSha256(FileInputStream(file), null) }.getOrNull()
    if (digest == null || digest != task.sha256) {
        core.applyAction(fileId, TransferFailureAction(digest, 3))
        core.eventLog.logError(
            module = "HTTP",
            direction = "IN",
            path = "PUT /api/upload",
            message = "${task.fileName} 校验失败：期望 ${task.sha256}，实得 $digest",
            remoteAddress = remote
        )
        core.broadcastStatus(
            status = "error",
            message = "${task.fileName} 校验失败，文件未归档"
        )
        // A mismatch still reports complete with the full size, but saved is false.
        return@receive UploadChunkResponse(
            fileId = fileId,
            receivedBytes = task.fileSize,
            complete = true,
            saved = false,
            sha256 = digest
        )
    }

    val archiveResult = runCatching {
        core.fileStore.archive(
            fileId,
            task.fileName,
            customSaveTreeUri = core.settings.value.customSaveTreeUri
        )
    }
    val archiveError = archiveResult.exceptionOrNull()
    if (archiveError != null) {
        // Archive failure records the exception and writes no received-file row.
        core.applyAction(fileId, ArchiveFailureAction(8, archiveError))
        core.eventLog.logError(
            module = "HTTP",
            direction = "IN",
            path = "PUT /api/upload",
            message = "归档失败: ${archiveError.message}",
            remoteAddress = remote
        )
        return@receive UploadChunkResponse(
            fileId = fileId,
            receivedBytes = task.fileSize,
            complete = true,
            saved = true,
            sha256 = digest
        )
    }
    // This cannot throw, because a failed archive returned above.
    val archived = archiveResult.getOrThrow()

    // The row keeps both the archived URI and the display path, plus the sender's id and name.
    core.database.receivedFiles().upsert(
        ReceivedFileEntity(
            id = fileId,
            fileName = task.fileName,
            fileSize = task.fileSize,
            fileType = task.fileType,
            receivedAt = System.currentTimeMillis(),
            fromDeviceId = upload.peer.id,
            fromDeviceName = upload.peer.name,
            localUri = archived.uri.toString(),
            savedPath = archived.displayPath,
            sha256 = digest
        )
    )
    core.applyAction(
        fileId,
        ReceiptStatus(2, archived, digest)
    )
    core.eventLog.logEvent(
        module = "HTTP",
        direction = "IN",
        path = "PUT /api/upload",
        message = "${task.fileName} 接收完成并通过 SHA-256 校验 → ${archived.displayPath}",
        remoteAddress = remote,
        details = mapOf("sha256" to digest, "savedPath" to archived.displayPath)
    )
    core.broadcastStatus(
        status = "success",
        message = "已接收 ${task.fileName}"
    )
    // The task is re-read after the receipt action so the published copy carries the new status; a
    // missing task is skipped.
    val latestTask = core.findTask(fileId)
    if (latestTask != null) {
        core.publishTask(latestTask)
    }
    // The chat card points at the archived URI, not the temporary store path.
    core.chatManager.sendFileCard(upload.peer, task, fileId, archived.uri.toString())
    UploadChunkResponse(
        fileId = fileId,
        receivedBytes = task.fileSize,
        complete = true,
        saved = true,
        sha256 = digest,
        savedPath = archived.displayPath
    )
}
