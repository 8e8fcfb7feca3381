package material

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonElevation
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/** material3 Button and TextButton for compiled-form callers, by argument name or position. */
object ButtonKt {
    @JvmStatic
    fun Button(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: Any?, composer: Composer, changed: Int, defaultsChanged: Int,
    ) = H.W0_2.b(
        onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
        content as Function3<*, *, *, *>, composer, changed, defaultsChanged,
    )

    @JvmStatic
    fun TextButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: Any?, composer: Composer, changed: Int, defaultsChanged: Int,
    ) = H.W0_2.m(
        onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
        content as Function3<*, *, *, *>, composer, changed, defaultsChanged,
    )
}
