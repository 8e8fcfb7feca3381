package K;

import androidx.compose.runtime.Composer;

/** Composer.Empty, the marker of a slot that holds nothing yet. */
public final class m_2 {
    public static final Object a = Composer.Companion.getEmpty();

    private m_2() {
    }
}
