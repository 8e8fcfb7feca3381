package app.imageloader

import android.graphics.Bitmap
import android.util.LruCache

/** Decoded bitmaps by `uri@size`, up to [maxBytes] bytes of pixels. */
class BitmapCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
