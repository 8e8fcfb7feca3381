package app.transfer.ui

import android.content.Context
import android.net.Uri
import app.files.FileIntents

/**
 * Kind 0 opens the file with FileIntents.view, and any other kind shares it via FileIntents.send.
 * Both pass target.mimeType.
 */
class UriActionLambda(
    val context: Context,
    val uri: Uri?,
    val target: ImagePreview,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                // A null uri throws NullPointerException here. Callers must supply one before
                // invoking.
                val fileUri = uri!!
                val mimeType = target.fileType
                FileIntents.openFile(context, fileUri, mimeType)
            }
            else -> {
                val fileUri = uri!!
                val mimeType = target.fileType
                FileIntents.shareFile(context, fileUri, mimeType)
            }
        }
    }
}
