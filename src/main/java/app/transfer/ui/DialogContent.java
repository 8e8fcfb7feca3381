/*
 * Draws small fixed pieces of Compose UI for dialogs and buttons, each one a single Material3.icon
 * or Material3.text call. The nineteen shared instances differ only in their variant number, and
 * invoke switches on that number to pick the content. Five cases (0, 1, 13, 15 and 16) build their
 * icon by hand from path data the first time they draw and then keep it in a static IconCache
 * field. The other icon cases take their icons from the Material icon getters. The
 * StaticComposableLambda holders in this package wrap several of these instances.
 */
package app.transfer.ui;

import app.compose.Material3;
import androidx.compose.material3.TypographyKt;
import androidx.compose.material3.Typography;


import java.util.ArrayList;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.compose.LayoutModifiers;
import app.compose.PackedColors;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.outlined.OpenInNewKt;
import androidx.compose.material.icons.outlined.CloseKt;
import androidx.compose.material.icons.outlined.DeleteOutlineKt;
import androidx.compose.material.icons.outlined.ShareKt;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.graphics.vector.PathBuilder;
import app.compose.IconCache;
import app.compose.MaterialIconBuilder;

/**
 * One class serves nineteen pieces of dialog and button content, and the int given to the
 * constructor picks which one invoke draws. Every case returns Unit.INSTANCE, whether it drew or
 * skipped.
 */
public final class DialogContent implements Function2 {
    /**
     * The numbers passed here select the case in invoke and run from 0 to 18 without gaps. 18 has
     * no case of its own, so DeleteRecordButton is served by the default branch.
     */
    public static final DialogContent ClearSessionContent = new DialogContent(0);
    public static final DialogContent SendContent = new DialogContent(1);
    public static final DialogContent CloseButton = new DialogContent(2);
    public static final DialogContent RemoveFromListDialog = new DialogContent(3);
    public static final DialogContent OpenButton = new DialogContent(4);
    public static final DialogContent ShareButton = new DialogContent(5);
    public static final DialogContent RemoveRecordButton = new DialogContent(6);
    public static final DialogContent RemarkNameDialog = new DialogContent(7);
    public static final DialogContent ManualProbeDialog = new DialogContent(8);
    public static final DialogContent PeerIpDialog = new DialogContent(9);
    public static final DialogContent PortDialog = new DialogContent(10);
    public static final DialogContent DeviceNameDialog = new DialogContent(11);
    public static final DialogContent PeerNameDialog = new DialogContent(12);
    public static final DialogContent AcceptIcon = new DialogContent(13);
    public static final DialogContent RejectButton = new DialogContent(14);
    public static final DialogContent PauseIcon = new DialogContent(15);
    public static final DialogContent PlayIcon = new DialogContent(16);
    public static final DialogContent CancelButton = new DialogContent(17);
    public static final DialogContent DeleteRecordButton = new DialogContent(18);
    /**
     * Only the switch in invoke reads this. Any value outside 0 to 17, negative ones included,
     * falls to the default branch and draws the same content as DeleteRecordButton.
     */
    public final int variant;

    /**
     * The constructor is public, so more instances can be made, but each one still draws one of
     * the existing nineteen contents, chosen by its number.
     */
    public DialogContent(int variant) {
        this.variant = variant;
    }

    /**
     * composerArg must be a Composer and changedArg a Number, or the casts in each case throw before
     * anything is drawn.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Fetched before the switch and used as the base for every size modifier built inside the
        // cases.
        Modifier.Companion modifierCompanion = Modifier.Companion;
        Unit unit = Unit.INSTANCE;
        // Each case skips its content when the changed flags say it may be skipped.
        switch (variant) {
            // Variant 0 builds the icon named "Outlined.Delete" from three subpaths and draws it
            // at size 19, as case 1 does. All other sized icon calls pass 18.
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    // Skipping needs both conditions: the low two bits of the flags equal 2 (6 & 3
                    // is 2, 7 & 3 is 3) and composer.getSkipping() returns true. Otherwise the content is
                    // emitted again.
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        // Skipping ends this group without emitting anything new, so the output
                        // from the previous composition of this group stays in place.
                        composer.skipToGroupEnd();
                    } else {
                        // The icon is built on first use and cached.
                        ImageVector icon = IconCache.delete;
                        // This is null only until the first non-skipped draw of this case stores a
                        // built icon. From then on the whole path block is bypassed and only the
                        // icon call runs.
                        if (icon == null) {
                            // The second constructor argument is false here and in cases 13, 15
                            // and 16, and true only for the AutoMirrored send icon in case 1.
                            MaterialIconBuilder builder = new MaterialIconBuilder("Outlined.Delete", false);
                            // Every hand-built icon in this class uses this same fill, made from
                            // PackedColors.black.
                            SolidColor fill = PackedColors.solidColor(PackedColors.black);
                            PathBuilder path = new PathBuilder();
                            // First subpath traced: start at (16,9), go down 10 to (16,19), across
                            // to x 8, up to y 9, then right 8 back to (16,9). This gives an 8 by
                            // 10 rectangle with no close() call.
                            path.moveTo(16.0F, 9.0F);
                            path.verticalLineToRelative(10.0F);
                            path.horizontalLineTo(8.0F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineToRelative(8.0F);
                            // The relative move from (16,9) by (-1.5,-6) starts the second subpath
                            // at (14.5,3). The following steps reach (9.5,3), (8.5,4), (5,4),
                            // (5,6), (19,6), (19,4) and (15.5,4), then return to (14.5,3) before
                            // close.
                            path.moveToRelative(-1.5F, -6.0F);
                            path.horizontalLineToRelative(-5.0F);
                            path.lineToRelative(-1.0F, 1.0F);
                            path.horizontalLineTo(5.0F);
                            path.verticalLineToRelative(2.0F);
                            path.horizontalLineToRelative(14.0F);
                            path.verticalLineTo(4.0F);
                            path.horizontalLineToRelative(-3.5F);
                            path.lineToRelative(-1.0F, -1.0F);
                            path.close();
                            // Third subpath: from (18,7) left to (6,7), down to (6,19), a curve
                            // ending at (8,21), right to (16,21), a curve ending at (18,19), then
                            // up to y 7 and closed.
                            path.moveTo(18.0F, 7.0F);
                            path.horizontalLineTo(6.0F);
                            path.verticalLineToRelative(12.0F);
                            path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                            path.horizontalLineToRelative(8.0F);
                            path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                            path.verticalLineTo(7.0F);
                            path.close();
                            // All three subpaths go in as one node list with one fill, so they are
                            // drawn as a single path.
                            MaterialIconBuilder.addPath(builder, path.getNodes(), fill);
                            // build() runs only on this first-draw branch, so each cached icon is
                            // built once per process unless the field is cleared elsewhere.
                            icon = builder.build();
                            // Stored only after builder.build() returns, so within one thread the
                            // field holds either null or a finished icon.
                            IconCache.delete = icon;
                        }
                        Material3.icon(icon, "\u6e05\u7a7a\u4f1a\u8bdd",
                                LayoutModifiers.size(modifierCompanion, 19), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            // Variant 1 builds "AutoMirrored.Outlined.Send" from two inner subpaths that are left
            // open and an outer outline that is closed.
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ImageVector icon = IconCache.send;
                        if (icon == null) {
                            MaterialIconBuilder builder = new MaterialIconBuilder("AutoMirrored.Outlined.Send", true);
                            SolidColor fill = PackedColors.solidColor(PackedColors.black);
                            PathBuilder path = new PathBuilder();
                            // Inner subpath one: from (4.01,6.03) to (11.52,9.25), then to
                            // (4.0,8.25), and back to (4.01,6.03).
                            path.moveTo(4.01F, 6.03F);
                            path.lineToRelative(7.51F, 3.22F);
                            path.lineToRelative(-7.52F, -1.0F);
                            path.lineToRelative(0.01F, -2.22F);
                            // The relative move from (4.01,6.03) lands at (11.51,14.75). The next
                            // steps visit (4,17.97) and (4,15.75) and then return to
                            // (11.51,14.75).
                            path.moveToRelative(7.5F, 8.72F);
                            path.lineTo(4.0F, 17.97F);
                            path.verticalLineToRelative(-2.22F);
                            path.lineToRelative(7.51F, -1.0F);
                            // Outer outline: (2.01,3), (2,10), (17,12), (2,14), (2.01,21), then
                            // the point (23,12), and back to (2.01,3).
                            path.moveTo(2.01F, 3.0F);
                            path.lineTo(2.0F, 10.0F);
                            path.lineToRelative(15.0F, 2.0F);
                            path.lineToRelative(-15.0F, 2.0F);
                            path.lineToRelative(0.01F, 7.0F);
                            path.lineTo(23.0F, 12.0F);
                            path.lineTo(2.01F, 3.0F);
                            path.close();
                            MaterialIconBuilder.addPath(builder, path.getNodes(), fill);
                            icon = builder.build();
                            IconCache.send = icon;
                        }
                        // Drawn at 19 like case 0, with the same trailing 432 and 8 that every
                        // sized icon call in this class passes.
                        Material3.icon(icon, "\u53d1\u9001", LayoutModifiers.size(modifierCompanion, 19),
                                0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 2:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Unlike the other icon cases, this one passes no modifier and a colour
                        // from PackedColors.white, and ends with 3120 and 4 instead of 432 and 8.
                        Material3.icon(CloseKt.getClose(Icons.Outlined.INSTANCE), "\u5173\u95ed", null, PackedColors.white, composer, 3120, 4);
                    }
                    return unit;
                }
            // Variant 3 emits only a fixed string, and cases 7, 9, 10 and 11 do the same. Every
            // other argument is null, zero or false, and all five end with 6, 0 and 131070.
            case 3:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.text("\u4ece\u5217\u8868\u4e2d\u79fb\u9664\uff1f", null, 0L, 0L, null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            // Cases 4, 5 and 6 take their icons from library getters, so they touch no IconCache
            // field. Case 4 uses the AutoMirrored set, while 5 and 6 use Icons.Outlined.
            case 4:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.icon(OpenInNewKt.getOpenInNew(Icons.AutoMirrored.Outlined.INSTANCE), "\u6253\u5f00", LayoutModifiers.size(modifierCompanion, 18),
                                0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 5:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.icon(ShareKt.getShare(Icons.Outlined.INSTANCE), "\u5206\u4eab",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 6:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.icon(DeleteOutlineKt.getDeleteOutline(Icons.Outlined.INSTANCE), "\u79fb\u9664\u8bb0\u5f55",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 7:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.text("\u5907\u6ce8\u540d\uff08\u53ef\u7559\u7a7a\uff09", null, 0L, 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            case 8:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // This call and case 12 also pass a style read from composer.consume(TypographyKt.getLocalTypography()) and
                        // end with 65534, which is 131070 with bit 16 (65536) cleared.
                        Material3.text("\u624b\u52a8\u76f4\u8fde\u63a2\u6d4b", null, 0L, 0L, null, null, null, 0L, null, null, 0L,
                                0, false, 0, 0, null, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getTitleMedium(), composer, 6, 0, 65534);
                    }
                    return unit;
                }
            case 9:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.text("\u5bf9\u7aef IP", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            case 10:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Variant 10 differs from case 9 only in its string; neither passes a
                        // modifier, colour or style.
                        Material3.text("\u7aef\u53e3", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            case 11:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.text("\u8bbe\u5907\u663e\u793a\u540d", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            // Variant 12 is the second text case with a style: it uses labelSmall, where case 8
            // uses titleMedium.
            case 12:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.text("\u5bf9\u7aef\u5728\u96f7\u8fbe\u91cc\u770b\u5230\u7684\u540d\u5b57", null, 0L, 0L, null,
                                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getLabelSmall(),
                                composer, 6, 0, 65534);
                    }
                    return unit;
                }
            // Variant 13 builds the "Outlined.Check" icon and draws it at size 18.
            case 13:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Cached in IconCache.check, a separate field from the IconCache.send used by case 1,
                        // so the two icons never overwrite each other.
                        ImageVector icon = IconCache.check;
                        if (icon == null) {
                            MaterialIconBuilder builder = new MaterialIconBuilder("Outlined.Check", false);
                            SolidColor fill = PackedColors.solidColor(PackedColors.black);
                            // Here the path nodes are listed directly rather than built through
                            // PathBuilder, and the last node added is PathNode.Close.INSTANCE. The capacity of 32 is
                            // only a starting size; eight nodes are added.
                            ArrayList pathNodes = new ArrayList<>(32);
                            // Check path traced: from (9,16.17) to (4.83,12), a relative step to
                            // (3.41,13.41), then to (9,19) and (21,7), a relative step to
                            // (19.59,5.59), back to (9,16.17), and finally the closing node.
                            pathNodes.add(new PathNode.MoveTo(9.0F, 16.17F));
                            pathNodes.add(new PathNode.LineTo(4.83F, 12.0F));
                            pathNodes.add(new PathNode.RelativeLineTo(-1.42F, 1.41F));
                            pathNodes.add(new PathNode.LineTo(9.0F, 19.0F));
                            pathNodes.add(new PathNode.LineTo(21.0F, 7.0F));
                            pathNodes.add(new PathNode.RelativeLineTo(-1.41F, -1.41F));
                            pathNodes.add(new PathNode.LineTo(9.0F, 16.17F));
                            pathNodes.add(PathNode.Close.INSTANCE);
                            // addPath gets a list of nodes whether it comes from this ArrayList
                            // or, as in the other hand-built cases, from PathBuilder.getNodes().
                            MaterialIconBuilder.addPath(builder, pathNodes, fill);
                            icon = builder.build();
                            IconCache.check = icon;
                        }
                        Material3.icon(icon, "\u540c\u610f\u63a5\u6536",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 14:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Cases 2, 14 and 17 share the icon from getClose(), and cases 6 and 18
                        // share getDeleteOutline(). Only their strings and, for case 2, the trailing
                        // arguments differ.
                        Material3.icon(CloseKt.getClose(Icons.Outlined.INSTANCE), "\u62d2\u7edd",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            // Variant 15 builds "Outlined.Pause" as two closed bars.
            case 15:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ImageVector icon = IconCache.pause;
                        if (icon == null) {
                            MaterialIconBuilder builder = new MaterialIconBuilder("Outlined.Pause", false);
                            SolidColor fill = PackedColors.solidColor(PackedColors.black);
                            PathBuilder path = new PathBuilder();
                            // First bar: from (6,19) right to (10,19), up to (10,5), left to
                            // (6,5), and down 14 to (6,19), giving a bar 4 wide and 14 tall.
                            path.moveTo(6.0F, 19.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.lineTo(10.0F, 5.0F);
                            path.lineTo(6.0F, 5.0F);
                            path.verticalLineToRelative(14.0F);
                            path.close();
                            // The second bar spans x 14 to 18 over the same y range of 5 to 19,
                            // leaving a 4-unit gap after the first bar's right edge at x 10.
                            path.moveTo(14.0F, 5.0F);
                            path.verticalLineToRelative(14.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.lineTo(18.0F, 5.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.close();
                            MaterialIconBuilder.addPath(builder, path.getNodes(), fill);
                            icon = builder.build();
                            // IconCache.pause is written only here in this class, so no other case
                            // can replace this icon.
                            IconCache.pause = icon;
                        }
                        Material3.icon(icon, "\u6682\u505c", LayoutModifiers.size(modifierCompanion, 18),
                                0L, composer, 432, 8);
                    }
                    return unit;
                }
            // Variant 16 builds "Outlined.PlayArrow" from an open inner triangle and a closed
            // outer one.
            case 16:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // IconCache.playArrow caches this icon, while getClose() supplies the one for cases
                        // 2, 14 and 17.
                        ImageVector icon = IconCache.playArrow;
                        if (icon == null) {
                            MaterialIconBuilder builder = new MaterialIconBuilder("Outlined.PlayArrow", false);
                            SolidColor fill = PackedColors.solidColor(PackedColors.black);
                            PathBuilder path = new PathBuilder();
                            // Inner triangle: from (10,8.64) to (15.27,12) to (10,15.36), then up
                            // to y 8.64, with no close() before the next move.
                            path.moveTo(10.0F, 8.64F);
                            path.lineTo(15.27F, 12.0F);
                            path.lineTo(10.0F, 15.36F);
                            path.verticalLineTo(8.64F);
                            // Outer triangle: from (8,5) down 14 to (8,19), a relative step by
                            // (11,-7) to (19,12), then back to (8,5) and closed.
                            path.moveTo(8.0F, 5.0F);
                            path.verticalLineToRelative(14.0F);
                            path.lineToRelative(11.0F, -7.0F);
                            path.lineTo(8.0F, 5.0F);
                            path.close();
                            MaterialIconBuilder.addPath(builder, path.getNodes(), fill);
                            icon = builder.build();
                            IconCache.playArrow = icon;
                        }
                        Material3.icon(icon, "\u7ee7\u7eed", LayoutModifiers.size(modifierCompanion, 18),
                                0L, composer, 432, 8);
                    }
                    return unit;
                }
            case 17:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.icon(CloseKt.getClose(Icons.Outlined.INSTANCE), "\u53d6\u6d88",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
            // Variant 18 and every number without a case reach this branch, so an unknown variant
            // draws this icon instead of failing in the switch.
            default:
                {
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        Material3.icon(DeleteOutlineKt.getDeleteOutline(Icons.Outlined.INSTANCE), "\u5220\u9664\u8bb0\u5f55",
                                LayoutModifiers.size(modifierCompanion, 18), 0L, composer, 432, 8);
                    }
                    return unit;
                }
        }
    }
}
