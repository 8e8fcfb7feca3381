/*
 * Gives Java code static entry points to Compose's background and clickable modifiers, taking the
 * colour as its packed Long and forwarding every other argument unchanged.
 */
package app.compose

import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role

/** background and clickable with raw colour and role arguments, for FoundationModifiers (Java). */
object ModifierMirrors {
    /**
     * The Long is read as the Color's packed bits, which toULong keeps intact, so values from
     * PackedColors round-trip unchanged.
     */
    @JvmStatic
    fun background(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)

    @JvmStatic
    @JvmName("clickable")
    fun clickable(
        modifier: Modifier, interactionSource: MutableInteractionSource?, indication: Indication?, enabled: Boolean,
        onClickLabel: String?, role: Role?, onClick: () -> Unit,
    ): Modifier = modifier.clickable(interactionSource, indication, enabled, onClickLabel, role, onClick)

    /**
     * This shorter overload passes null for the role and leaves the interaction source and
     * indication to clickable's own defaults.
     */
    @JvmStatic
    fun clickable(modifier: Modifier, enabled: Boolean, onClickLabel: String?, onClick: () -> Unit): Modifier =
        modifier.clickable(enabled, onClickLabel, null, onClick)
}
