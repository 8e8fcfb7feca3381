package material

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * FilterChip for compiled-form callers that name their arguments. The names follow the callers:
 * `selected` stands in the `enabled` slot, `border`/`shape` and `contentPadding` in the
 * shape/border and interactionSource slots; all of those are defaulted by the callers' masks.
 */
object ChoiceChips {
    @JvmStatic
    fun ChoiceChip(
        checked: Boolean, onClick: () -> Unit, label: Any?, modifier: Modifier?, selected: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, border: Any?, colors: Any?, elevation: Any?, shape: Any?, contentPadding: Any?,
        composer: Composer, changed: Int, changed1: Int, defaultsChanged: Int,
    ) = H.V_2.a(
        checked, onClick, label as Function2<*, *, *>?, modifier, selected, leadingIcon as Function2<*, *, *>?,
        trailingIcon as Function2<*, *, *>?, border as androidx.compose.ui.graphics.Shape?,
        colors as androidx.compose.material3.SelectableChipColors?, elevation as androidx.compose.material3.SelectableChipElevation?,
        shape as androidx.compose.foundation.BorderStroke?, contentPadding as androidx.compose.foundation.interaction.MutableInteractionSource?,
        composer, changed, changed1, defaultsChanged,
    )
}
