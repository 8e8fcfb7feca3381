/*
 * Composable lambda that draws a seconds count as text in the labelMedium style read from the
 * local typography; for example, 30 gives "30秒".
 */
package app.transfer.ui;

import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.compose.Material3;
import androidx.compose.material3.TypographyKt;
import androidx.compose.ui.graphics.vector.PathNode;

public final class SecondsLabel implements Function2 {
    /**
     * Fixed at construction, so every composition of this lambda draws the same value.
     */
    public final int seconds;

    public SecondsLabel(final int seconds) {
        this.seconds = seconds;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        Composer composer;
        StringBuilder sb;
        composer = (Composer) composerArg;
        // When the low two bits of the flags equal 2 and composer.getSkipping() is true, only composer.skipToGroupEnd()
        // runs and no text is drawn.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // A new builder is made on every composition that is not skipped.
            sb = new StringBuilder();
            // The label text is built from seconds and the "秒" suffix.
            Material3.text(sb.append(this.seconds).append("秒").toString(), null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getLabelMedium(), composer, 0, 0, 65534);
        }
        // Returns Unit whether the text was drawn or skipped.
        return Unit.INSTANCE;
    }
}
