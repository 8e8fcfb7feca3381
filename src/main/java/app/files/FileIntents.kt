package app.files

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens or shares a file through another app, in a chooser, with read access granted. */
object FileIntents {
    /** ACTION_VIEW of [uri] as [mimeType]. */
    fun openFile(context: Context, uri: Uri, mimeType: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType?.takeIf { it.isNotBlank() } ?: "*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, intent, "用其它应用打开")
    }

    /** ACTION_SEND of [uri] as a stream of type [mimeType]. */
    fun shareFile(context: Context, uri: Uri, mimeType: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType?.takeIf { it.isNotBlank() } ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, intent, "分享")
    }

    private fun start(context: Context, intent: Intent, title: String) {
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
