package app.transfer.ui

import android.content.Context
import android.net.Uri
import app.files.FileIntents

/**
 * Kind 0 opens the file with FileIntents.openFile, and any other kind shares it via FileIntents.shareFile.
 * Both pass preview.fileType.
 */
class UriActionLambda(
    val context: Context,
    val uri: Uri?,
    val preview: ImagePreview,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                // A null uri throws NullPointerException here. Callers must supply one before
                // invoking.
                val fileUri = uri!!
                val mimeType = preview.fileType
                FileIntents.openFile(context, fileUri, mimeType)
            }
            else -> {
                val fileUri = uri!!
                val mimeType = preview.fileType
                FileIntents.shareFile(context, fileUri, mimeType)
            }
        }
    }
}
