/*
 * Static pass-throughs that let Java callers reach Compose functions with explicit composer,
 * changed and default-mask arguments. Each method forwards its parameters unchanged, except image,
 * which fixes the defaulted slots, and weight, which builds a modifier element directly. Callers
 * must supply the flags and masks themselves, as a Compose call site would.
 */
package app.transfer.ui;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.TextFieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.VisualTransformation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Compose calls of the compiled-form screens here (image, progress, icon button, text field). */
public final class UiBridges {
    /**
     * No instances; every member is static.
     */
    private UiBridges() {}

    /** Image(bitmap, description, modifier, contentScale); alignment, alpha, colour filter and quality defaulted (mask 232). */
    public static void image(ImageBitmap bitmap, String contentDescription, Modifier modifier, ContentScale contentScale,
            Composer composer, int changed) {
        // Mask 232 is 8 + 32 + 64 + 128, which sets bits 3, 5, 6 and 7. Those are the fourth,
        // sixth, seventh and eighth arguments, so the null, 0f, null and 0 placed there give way
        // to defaults. contentScale, at bit 4, is used as passed.
        app.compose.Mirrors.image(bitmap, contentDescription, modifier, null, contentScale, 0f, null, 0, composer, changed, 232);
    }

    /** Indeterminate CircularProgressIndicator-LxG7B9w. */
    public static void circularProgress(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap,
            Composer composer, int changed, int defaults) {
        // defaults is the caller's own mask, so the caller decides which parameters fall back to
        // their defaults.
        app.compose.Mirrors.circularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap, composer, changed, defaults);
    }

    /** RowScope.weight(weight, fill) as the layout element it makes. */
    public static Modifier weight(float weight, boolean fill) {
        // Returns the element RowScope.weight would add, so a caller without a RowScope receiver
        // can still weight a child. It is a bare element, not chained onto another modifier.
        return new androidx.compose.foundation.layout.LayoutWeightElement(weight, fill);
    }

    public static void iconButton(Function0 onClick, Modifier modifier, boolean enabled, IconButtonColors colors,
            MutableInteractionSource interactionSource, Function2 content, Composer composer, int changed, int defaults) {
        IconButtonKt.IconButton(onClick, modifier, enabled, colors, interactionSource, content, composer, changed, defaults);
    }

    /** TextField(String…) */
    public static void textField(String value, Function1 onValueChange, Modifier modifier, boolean enabled, boolean readOnly,
            TextStyle textStyle, Function2 label, Function2 placeholder, Function2 leadingIcon, Function2 trailingIcon,
            Function2 prefix, Function2 suffix, Function2 supportingText, boolean isError,
            VisualTransformation visualTransformation, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions,
            boolean singleLine, int maxLines, int minLines, MutableInteractionSource interactionSource, Shape shape,
            TextFieldColors colors, Composer composer, int changed, int changed1, int changed2, int defaults) {
        // All 23 values, then the composer, three changed ints and the defaults mask, pass through
        // in TextField's order. Twenty-three parameters need three changed ints because each one
        // holds the flags of ten.
        TextFieldKt.TextField(value, onValueChange, modifier, enabled, readOnly, textStyle, label, placeholder, leadingIcon,
                trailingIcon, prefix, suffix, supportingText, isError, visualTransformation, keyboardOptions,
                keyboardActions, singleLine, maxLines, minLines, interactionSource, shape, colors, composer, changed,
                changed1, changed2, defaults);
    }
}
