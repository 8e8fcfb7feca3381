package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** SizeKt modifiers for compiled-form callers (sizes in dp as plain floats). */
object c_2 {
    /** fillMaxSize() */
    @JvmField val b: Modifier = Modifier.fillMaxSize()

    @JvmStatic fun c(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)

    @JvmStatic fun d(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

    /** heightIn(min, max); mask bit 1 leaves min unspecified. */
    @JvmStatic fun f(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier =
        modifier.heightIn(if (mask and 1 != 0) androidx.compose.ui.unit.Dp.Unspecified else min.dp, max.dp)

    @JvmStatic fun i(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    /** Modifier.width(width) */
    @JvmStatic fun m(width: Float): Modifier = Modifier.width(width.dp)
}
