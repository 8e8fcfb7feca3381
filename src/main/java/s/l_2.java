package s;

import androidx.compose.foundation.layout.Arrangement;

/** Arrangement.Start. */
public final class l_2 {
    public static final Arrangement.Horizontal a = Arrangement.INSTANCE.getStart();

    private l_2() {
    }
}
