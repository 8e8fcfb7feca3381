package app.imageloader

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The image at [uri], at most [maxSize] px a side, loaded off the main thread (null while loading or on failure). */
@Suppress("UNCHECKED_CAST")
@Composable
fun rememberBitmap(uri: String?, maxSize: Int): ImageBitmap? {
    val context = LocalContext.current
    return produceState<ImageBitmap?>(null, uri, maxSize) {
        value = uri?.let {
            val load = LoadBitmapCoroutine(Uri.parse(it), maxSize, context, null) as suspend CoroutineScope.() -> Bitmap?
            withContext(Dispatchers.IO, load)?.asImageBitmap()
        }
    }.value
}
