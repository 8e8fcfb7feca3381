package app.transfer.ui

/**
 * 图片预览状态。
 */
data class ImagePreview(
    val uri: String,
    val fileName: String?,
    val fileType: String,
)
