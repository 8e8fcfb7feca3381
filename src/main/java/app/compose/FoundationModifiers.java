/*
 * Forwards background and clickable modifier calls to ModifierMirrors; the two
 * clickableWithDefaults overloads first resolve a default mask, where a set bit swaps that
 * argument for its default, then pass the result on.
 */
package app.compose;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.semantics.Role;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * foundation's background and clickable modifiers (BackgroundKt, ClickableKt: mangled JVM names) for compiled-form
 * callers, with packed colours and the real default masks.
 */
public abstract class FoundationModifiers {
    public static final Modifier background(Modifier modifier, long color, Shape shape) {
        return ModifierMirrors.background(modifier, color, shape);
    }

    public static Modifier clickableWithDefaults(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, Role role, Function0<Unit> onClick, int mask) {
        // Bit 4 resets enabled to true and bit 16 drops role to null, while onClickLabel is always
        // null here; for example mask 20 gives enabled true and role null whatever was passed.
        if ((mask & 4) != 0) {
            enabled = true;
        }
        return clickable(modifier, interactionSource, indication, enabled, null, (mask & 16) != 0 ? null : role, onClick);
    }

    public static final Modifier clickable(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, String onClickLabel, Role role, Function0<Unit> onClick) {
        return ModifierMirrors.clickable(modifier, interactionSource, indication, enabled, onClickLabel, role, onClick);
    }

    public static Modifier clickableWithDefaults(Modifier modifier, boolean enabled, String onClickLabel, Function0<Unit> onClick, int mask) {
        // In this overload bit 1 resets enabled to true and bit 2 clears onClickLabel, so mask 3
        // calls with both defaults.
        if ((mask & 1) != 0) {
            enabled = true;
        }
        if ((mask & 2) != 0) {
            onClickLabel = null;
        }
        return ModifierMirrors.clickable(modifier, enabled, onClickLabel, onClick);
    }
}
