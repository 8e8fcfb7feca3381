/*
 * Every method forwards its arguments in the callee's order and unchanged, except that five of
 * them (horizontalDivider, dropdownMenu, modalBottomSheet, badge, snackbarHost) take no mask and
 * pass a constant one. Value-class parameters arrive as their underlying types: colours, text
 * units and DpOffset as long, Dp as float, TextOverflow and StrokeCap as int. A composable with
 * such a parameter has a mangled JVM name, so its call goes to the Mirrors function of the same
 * name. Composables without one (Button, OutlinedButton, TextButton, FilledTonalIconButton, Card,
 * FilterChip, SnackbarHost) are called straight from ButtonKt, IconButtonKt, CardKt, ChipKt and
 * SnackbarHostKt. The two composition locals are read once, when the class initialises.
 */
package app.compose;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonElevation;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.CardColors;
import androidx.compose.material3.CardElevation;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ChipKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.ModalBottomSheetProperties;
import androidx.compose.material3.SelectableChipColors;
import androidx.compose.material3.SelectableChipElevation;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.window.DialogProperties;
import androidx.compose.ui.window.PopupProperties;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * material3 composables and composition locals for compiled-form Kotlin callers, which cannot pass a composer to a
 * composable nor read a Kotlin-internal member themselves. Each method takes the real composable's compiled
 * parameter list (…, composer, changed…, default mask) and hands it on: to the real composable where its JVM name
 * is plain, else to its mirror in {@link Mirrors}. Where the callers always pass the same default mask, the mask
 * is fixed here.
 */
public final class Material3 {
    /** material3's LocalTypography. */
    public static final ProvidableCompositionLocal<Typography> LocalTypography = TypographyKt.getLocalTypography();

    /** material3's LocalColorScheme. */
    public static final ProvidableCompositionLocal<ColorScheme> LocalColorScheme = ColorSchemeKt.getLocalColorScheme();

    /**
     * The class has only static members and its constructor is private, so it is never
     * instantiated.
     */
    private Material3() {
    }

    /**
     * fontSize, letterSpacing and lineHeight are packed TextUnits, and overflow is TextOverflow's
     * int value. With seventeen parameters Text needs two changed ints: each holds flags for ten
     * parameters, so changed1 covers lineHeight, the eleventh, and the six after it.
     */
    public static void text(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight,
            FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign textAlign, long lineHeight,
            int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout, TextStyle style,
            Composer composer, int changed, int changed1, int defaults) {
        Mirrors.text(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration,
                textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1,
                defaults);
    }

    /**
     * tint is a packed Color. With mask 8 set (tint is the fourth parameter) the value passed is
     * ignored and the mirror reads LocalContentColor instead.
     */
    public static void icon(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer,
            int changed, int defaults) {
        Mirrors.icon(imageVector, contentDescription, modifier, tint, composer, changed, defaults);
    }

    /**
     * AlertDialog has fourteen parameters, so it takes two changed ints. containerColor and the
     * three content colours are packed Colors, and tonalElevation is a Dp as float.
     */
    public static void alertDialog(Function0 onDismissRequest, Function2 confirmButton, Modifier modifier, Function2 dismissButton,
            Function2 icon, Function2 title, Function2 text, Shape shape, long containerColor, long iconContentColor,
            long titleContentColor, long textContentColor, float tonalElevation, DialogProperties properties, Composer composer,
            int changed, int changed1, int defaults) {
        Mirrors.alertDialog(onDismissRequest, confirmButton, modifier, dismissButton, icon, title, text, shape,
                containerColor, iconContentColor, titleContentColor, textContentColor, tonalElevation, properties, composer,
                changed, changed1, defaults);
    }

    /**
     * None of Button's parameters is a value class, so ButtonKt.Button keeps its plain JVM name
     * and is called without a mirror.
     */
    public static void button(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Function3 content, Composer composer, int changed, int defaults) {
        ButtonKt.Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource, content,
                composer, changed, defaults);
    }

    /**
     * Same parameter list and routing as button, for the outlined variant.
     */
    public static void outlinedButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Function3 content, Composer composer, int changed, int defaults) {
        ButtonKt.OutlinedButton(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
                content, composer, changed, defaults);
    }

    /**
     * Same parameter list and routing as button, for the text variant.
     */
    public static void textButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            ButtonElevation elevation, BorderStroke border, PaddingValues contentPadding,
            MutableInteractionSource interactionSource, Function3 content, Composer composer, int changed, int defaults) {
        ButtonKt.TextButton(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource,
                content, composer, changed, defaults);
    }

    /**
     * content is a Function2 (composer, changed) with no scope argument. The buttons' content is a
     * Function3 instead, whose first argument is the RowScope receiver.
     */
    public static void filledTonalIconButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape,
            IconButtonColors colors, MutableInteractionSource interactionSource, Function2 content, Composer composer,
            int changed, int defaults) {
        IconButtonKt.FilledTonalIconButton(onClick, modifier, enabled, shape, colors, interactionSource, content, composer,
                changed, defaults);
    }

    /**
     * content is a Function3 whose first argument is the ColumnScope receiver. As with the
     * buttons, no parameter is a value class, so CardKt.Card is called directly.
     */
    public static void card(Modifier modifier, Shape shape, CardColors colors, CardElevation elevation, BorderStroke border,
            Function3 content, Composer composer, int changed, int defaults) {
        CardKt.Card(modifier, shape, colors, elevation, border, content, composer, changed, defaults);
    }

    /** The callers' default mask is always 3: modifier and thickness default. */
    public static void horizontalDivider(Modifier modifier, float thickness, long color, Composer composer, int changed) {
        // Mask 3 = 1 + 2, so the modifier and thickness arguments are dropped in favour of the
        // mirror's defaults, and only color reaches the divider.
        Mirrors.horizontalDivider(modifier, thickness, color, composer, changed, 3);
    }

    /**
     * FilterChip has twelve parameters, so changed1 carries the flags of the eleventh and twelfth,
     * border and interactionSource.
     */
    public static void filterChip(boolean selected, Function0 onClick, Function2 label, Modifier modifier, boolean enabled,
            Function2 leadingIcon, Function2 trailingIcon, Shape shape, SelectableChipColors colors,
            SelectableChipElevation elevation, BorderStroke border, MutableInteractionSource interactionSource,
            Composer composer, int changed, int changed1, int defaults) {
        ChipKt.FilterChip(selected, onClick, label, modifier, enabled, leadingIcon, trailingIcon, shape, colors, elevation, border,
                interactionSource, composer, changed, changed1, defaults);
    }

    /** The callers' default mask is always 2044: everything after onDismissRequest but content defaults. */
    public static void dropdownMenu(boolean expanded, Function0 onDismissRequest, Modifier modifier, long offset,
            ScrollState scrollState, PopupProperties properties, Shape shape, long containerColor, float tonalElevation,
            float shadowElevation, BorderStroke border, Function3 content, Composer composer, int changed, int changed1) {
        // 2044 = 4 + 8 + 16 + … + 1024, setting the bits from modifier (4) through border (1024).
        // Whatever is passed for those nine parameters is replaced by the mirror's defaults, while
        // expanded, onDismissRequest and content are kept.
        Mirrors.dropdownMenu(expanded, onDismissRequest, modifier, offset, scrollState, properties, shape, containerColor,
                tonalElevation, shadowElevation, border, content, composer, changed, changed1, 2044);
    }

    /** LinearProgressIndicator with the progress as a lambda. */
    public static void linearProgressIndicator(Function0 progress, Modifier modifier, long color, long trackColor, int strokeCap,
            float gapSize, Function1 drawStopIndicator, Composer composer, int changed, int defaults) {
        // strokeCap is StrokeCap's int value and gapSize a Dp as float. Unlike the fixed-mask
        // methods, this one takes its default mask from the caller.
        Mirrors.linearProgressIndicator(progress, modifier, color, trackColor, strokeCap, gapSize, drawStopIndicator,
                composer, changed, defaults);
    }

    /** The callers give only onDismissRequest, shape and content: the default mask is always 4078. */
    public static void modalBottomSheet(Function0 onDismissRequest, Modifier modifier, SheetState sheetState, float sheetMaxWidth,
            Shape shape, long containerColor, long contentColor, float tonalElevation, long scrimColor, Function2 dragHandle,
            Function2 contentWindowInsets, ModalBottomSheetProperties properties, Function3 content, Composer composer,
            int changed, int changed1) {
        // 4078 = 4095 − 1 − 16. It sets every bit from modifier (2) through properties (2048)
        // except shape's (16), and leaves onDismissRequest's bit 1 and content's bit 4096 clear.
        Mirrors.modalBottomSheet(onDismissRequest, modifier, sheetState, sheetMaxWidth, shape, containerColor, contentColor,
                tonalElevation, scrimColor, dragHandle, contentWindowInsets, properties, content, composer, changed, changed1, 4078);
    }

    /** The badge of a BadgedBox; the callers leave modifier and colours to their defaults (mask 7). */
    public static void badge(Modifier modifier, long containerColor, long contentColor, Function3 content, Composer composer,
            int changed) {
        // 7 = 1 + 2 + 4, so modifier, containerColor and contentColor take the mirror's defaults
        // whatever is passed, and only content is used; it may be null, since that is the mirror's
        // default for content.
        Mirrors.badge(modifier, containerColor, contentColor, content, composer, changed, 7);
    }

    /** SnackbarHost; the callers leave modifier and snackbar to their defaults (mask 6). */
    public static void snackbarHost(SnackbarHostState state, Modifier modifier, Function3 snackbar, Composer composer, int changed) {
        // SnackbarHost has no value-class parameter, so its plain JVM name is called. 6 = 2 + 4
        // defaults modifier and snackbar, keeping only the host state.
        SnackbarHostKt.SnackbarHost(state, modifier, snackbar, composer, changed, 6);
    }
}
