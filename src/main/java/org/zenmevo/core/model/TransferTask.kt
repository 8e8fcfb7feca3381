package org.zenmevo.core.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded data. percent is receivedBytes*100/fileSize,
 * rounded down and clamped to 0..100, so 1023 of 2048 bytes gives 49. A fileSize of zero or less
 * gives 0.
 */
@Serializable
data class TransferTask(
    val fileId: String,
    val fileName: String,
    val fileSize: Long,
    val fileType: String,
    /**
     * 来源文件的SHA-256哈希值。
     * 空字符串表示未提供。
     */
    val sha256: String = "",
    /** Locally calculated SHA-256 of the file. */
    val calculatedSha256: String? = null,
    /** Null means the hash has not been checked yet. */
    val hashVerified: Boolean? = null,
    val chunkSize: Long,
    val totalChunks: Long,
    val completedChunks: Long = 0, // 已完成的块数
    val receivedBytes: Long = 0,   // 已接收的字节数
    val fromDeviceId: String,
    val fromDeviceName: String,
    val toDeviceId: String,
    val toDeviceName: String,
    val direction: TransferDirection,
    val status: TransferStatus,
    val speedBps: Double = 0.0,
    val etaSeconds: Double = 0.0,
    val createdAt: Long,
    val error: String? = null,
    /** Local path of the transferred file. */
    val localPath: String? = null
) {
    // 进度百分比使用已接收的字节数（receivedBytes），而非块数估算
    val percent: Int get() = if (fileSize <= 0) 0 else ((receivedBytes * 100) / fileSize).coerceIn(0L, 100L).toInt()
}
