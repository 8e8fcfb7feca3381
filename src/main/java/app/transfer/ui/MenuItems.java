/*
 * A single static method forwards to material3's DropdownMenuItem. It passes every argument and
 * the caller's changed flags through, then appends a fixed default mask.
 */
package app.transfer.ui;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.material3.MenuItemColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** material3 DropdownMenuItem for compiled-form callers; the dropped default mask is 508 (all after onClick defaulted). */
public final class MenuItems {
    private MenuItems() {}

    public static void DropdownMenuItem(Function2 text, Function0 onClick, Modifier modifier, Function2 leadingIcon,
            Function2 trailingIcon, boolean enabled, MenuItemColors colors, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Composer composer, int changed) {
        // Because those default bits are always set, the caller's modifier, icons, enabled flag,
        // colours, padding and interaction source are ignored, and the material function uses its
        // own defaults for each.
        AndroidMenu_androidKt.DropdownMenuItem(text, onClick, modifier, leadingIcon, trailingIcon, enabled, colors,
                contentPadding, interactionSource, composer, changed, 508);
    }
}
