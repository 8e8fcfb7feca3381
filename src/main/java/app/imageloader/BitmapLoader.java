/*
 * Loads a bitmap from a content Uri, scaled toward a requested edge size and turned upright by its
 * EXIF orientation, and holds the process-wide cache that LoadBitmapCoroutine reads and fills. On
 * Android Q and later the ContentResolver thumbnail is returned directly. If that throws, or on
 * older versions, the image is opened three times: once for bounds, once for pixels at a
 * power-of-two sample size, and once for EXIF.
 */
package app.imageloader;

import kotlin.Result;

import kotlin.collections.SetsKt;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Set;
import kotlin.ResultKt;

public final class BitmapLoader {
    public static final Set<String> IMAGE_EXTENSIONS = SetsKt.setOf(new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "avif"});
    public static final BitmapCache BITMAP_CACHE;

    static {
        // an eighth of the heap, but never less than 4 MiB
        int maxBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
        // For example, a 256 MiB heap limit gives 32 MiB, while a 24 MiB limit gives 3 MiB and is
        // raised to 4194304.
        int cacheSize = maxBytes < 4194304 ? 4194304 : maxBytes;
        BITMAP_CACHE = new BitmapCache(cacheSize);
    }

    public static final Bitmap loadBitmap(Context context, Uri uri, int size) throws FileNotFoundException {
        Object rotationResult;
        Object rotatedResult;
        Float rotation;
        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return contentResolver.loadThumbnail(uri, new Size(size, size), null);
            } catch (Throwable th) {
                // The failure is discarded and control falls through to the manual decode path
                // below.
                ResultKt.createFailure(th);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; it consumes
        // the stream, so the pixel pass opens a new one.
        options.inJustDecodeBounds = true;
        InputStream boundsInput = contentResolver.openInputStream(uri);
        if (boundsInput != null) {
            try {
                BitmapFactory.decodeStream(boundsInput, null, options);
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(boundsInput, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(boundsInput, null);
        }
        // Zero or negative dimensions mean the bounds pass failed or no stream was opened, so null
        // is returned without a second read.
        if (options.outWidth > 0 && options.outHeight > 0) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;
            // double the sample size while both halved dimensions stay at or above the requested size
            while (true) {
                int halfWidth = width / 2;
                // Worked example: a 1000x800 image with size 200 halves to 500x400 (sample 2),
                // then 250x200 (sample 4). The next halves, 125x100, fall below 200, so sampleSize
                // stays 4 and the decode is about 250x200.
                if (halfWidth < size || (height / 2) < size) {
                    break;
                }
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            decodeOptions.inSampleSize = sampleSize;
            InputStream pixelsInput = contentResolver.openInputStream(uri);
            if (pixelsInput != null) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(pixelsInput, null, decodeOptions);
                } catch (Throwable th) {
                    kotlin.io.CloseableKt.closeFinally(pixelsInput, th);
                    throw th;
                }
                kotlin.io.CloseableKt.closeFinally(pixelsInput, null);
                // BitmapFactory returns null for data it cannot decode; this is passed on as null
                // rather than thrown.
                if (bitmap == null) {
                    return null;
                }
                // rotation in degrees from the EXIF orientation tag
                try {
                    InputStream exifInput = context.getContentResolver().openInputStream(uri);
                    if (exifInput != null) {
                        try {
                            int exifOrientation = new ExifInterface(exifInput).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            // ORIENTATION_ROTATE_180, _90 and _270 map to those degrees. Every
                            // other value, including mirrored orientations and the
                            // ORIENTATION_NORMAL default for a missing tag, gives 0.
                            rotationResult = Float.valueOf(exifOrientation != ExifInterface.ORIENTATION_ROTATE_180 ? exifOrientation != ExifInterface.ORIENTATION_ROTATE_90 ? exifOrientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0.0f : 270.0f : 90.0f : 180.0f);
                        } catch (Throwable th) {
                            kotlin.io.CloseableKt.closeFinally(exifInput, th);
                            throw th;
                        }
                        kotlin.io.CloseableKt.closeFinally(exifInput, null);
                    } else {
                        rotationResult = Float.valueOf(0.0f);
                    }
                } catch (Throwable th) {
                    rotationResult = ResultKt.createFailure(th);
                }
                // Any failure reading EXIF, including a FileNotFoundException on reopening, leaves
                // rotation null, so the unrotated bitmap is returned.
                if (rotationResult instanceof Result.Failure) {
                    rotation = null;
                } else {
                    rotation = (Float) rotationResult;
                }
                Bitmap finalBitmap = bitmap;
                if (rotation != null) {
                    float degrees = rotation.floatValue();
                    if (degrees != 0.0f) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        try {
                            // For 90 and 270 degrees the new bitmap has width and height swapped;
                            // the final true enables filtering.
                            rotatedResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } catch (Throwable th) {
                            rotatedResult = ResultKt.createFailure(th);
                        }
                        // If rotating throws, for example on running out of memory, the decoded
                        // bitmap is returned unrotated.
                        if (rotatedResult instanceof Result.Failure) {
                            rotatedResult = null;
                        }
                        Bitmap rotatedBitmap = (Bitmap) rotatedResult;
                        if (rotatedBitmap != null) {
                            finalBitmap = rotatedBitmap;
                        }
                    }
                }
                return finalBitmap;
            }
            return null;
        }
        return null;
    }
}
