package A0;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import java.io.IOException;

/** ContentResolver.loadThumbnail (API 29). */
public final class b_2 {
    private b_2() {
    }

    public static Bitmap c(ContentResolver resolver, Uri uri, Size size) throws IOException {
        return resolver.loadThumbnail(uri, size, null);
    }
}
