/*
 * Each function takes exactly Material3's parameter list for the same composable and calls it
 * positionally, so changed flags and default masks pass through unaltered. Reference parameters
 * are nullable Kotlin types, so Kotlin adds no null check for them on entry. A null in a slot
 * whose mask bit is set is replaced by that parameter's default further down. Composable lambdas
 * arrive as Any? and are cast to the function types Material3 declares.
 */
package app.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SelectableChipElevation
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration

/**
 * [Material3]'s Text, Button and FilterChip for compiled-form Kotlin callers that pass their arguments by name
 * (Kotlin takes named arguments only on Kotlin functions); same parameters, handed on as they are.
 */
object Material3Named {
    /**
     * text and composer are non-null Kotlin parameters, so a null from a Java or compiled caller
     * fails Kotlin's entry check here, before Material3 is reached.
     */
    @JvmStatic
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?, fontWeight: FontWeight?,
        fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Function1<*, *>?, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = Material3.text(
        text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight,
        overflow, softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, defaults,
    )

    /**
     * content must be a non-null Function3 (scope, composer, changed). The non-nullable cast
     * throws for null or for any other type, before Button is called.
     */
    @JvmStatic
    fun button(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: Any?, composer: Composer, changed: Int, defaults: Int,
    ) = Material3.button(
        onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
        content as Function3<*, *, *, *>, composer, changed, defaults,
    )

    /**
     * label, leadingIcon and trailingIcon use nullable casts, so null passes through as null. Any
     * non-null value that is not a Function2 (composer, changed) fails its cast.
     */
    @JvmStatic
    fun filterChip(
        selected: Boolean, onClick: () -> Unit, label: Any?, modifier: Modifier?, enabled: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, shape: Shape?, colors: SelectableChipColors?, elevation: SelectableChipElevation?,
        border: BorderStroke?, interactionSource: MutableInteractionSource?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = Material3.filterChip(
        selected, onClick, label as Function2<*, *, *>?, modifier, enabled, leadingIcon as Function2<*, *, *>?,
        trailingIcon as Function2<*, *, *>?, shape, colors, elevation, border, interactionSource,
        composer, changed, changed1, defaults,
    )
}
