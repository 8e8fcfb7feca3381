package app.transfer.ui;

import app.compose.Material3;
import androidx.compose.material3.TypographyKt;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.AppPalette;
import app.compose.LayoutModifiers;
import androidx.compose.ui.Modifier;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.LockKt;

/**
 * Variant 0 draws the notice text coloured with palette.textColor, and any other variant
 * draws an icon tinted with palette.iconTint. Both read the palette on every draw, so
 * palette must not be null by then.
 */
public final class PermissionNoticeContent implements Function2<Object, Object, Object> {
    public final int variant;
    public final AppPalette palette;

    public PermissionNoticeContent(AppPalette palette, int variant) {
        this.variant = variant;
        this.palette = palette;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        TextStyle style = ((Typography) composer.consume(TypographyKt.getLocalTypography())).getLabelSmall();
                        long textColor = this.palette.getTextColor();
                        // Besides the text, this call passes a modifier from LayoutModifiers.padding with 10, a
                        // colour and a style. It ends with 54 and 65528, where the text-only calls
                        // pass 6 and 131070.
                        Material3.text("\u7cfb\u7edf\u9650\u5236\u4e86\u5e94\u7528\u5217\u8868\u53ef\u89c1\u6027\uff0c\u8fd9\u91cc\u53ef\u80fd\u53ea\u663e\u793a\u4e86\u5c11\u6570\u5e94\u7528\u3002\u8fd9\u662f Android 11+ \u7684\u9690\u79c1\u7b56\u7565\uff0c\u9700\u8981\u300c\u67e5\u8be2\u6240\u6709\u5e94\u7528\u300d\u6743\u9650\u624d\u80fd\u5b8c\u6574\u679a\u4e3e\u3002",
                                LayoutModifiers.padding(Modifier.Companion, 10), textColor, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, style, composer, 54, 0, 65528);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Only the icon and tint are given; no description string is passed.
                        Material3.icon(LockKt.getLock(Icons.Outlined.INSTANCE), null, null, this.palette.getIconTint(), composer, 48, 4);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
