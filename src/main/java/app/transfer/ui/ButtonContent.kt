/*
 * Supplies the inside of buttons as Compose row content: each instance holds a kind number, and
 * invoking it with a row scope, composer and change bits draws that kind's label, sometimes after
 * an icon and a fixed-width spacer. The companion holds one instance for each kind from 0 to 19,
 * so callers can pass those instead of building new ones. Drawing is a single when over kind, and
 * kind 19 or any value outside 0 to 18 falls into the else branch. Two icons are built from path
 * commands on first use and stored in IconCache, so later compositions reuse the same vector.
 */
package app.transfer.ui

import app.compose.Material3
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import app.compose.isSkipping
import app.compose.LayoutModifiers
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.RowScope
import app.compose.Layouts
import androidx.compose.ui.Modifier
import app.compose.PackedColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.SwapVert
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.PathBuilder
import app.compose.IconCache
import app.compose.MaterialIconBuilder

/**
 * 按钮内容：按 [kind] 绘制图标与文字。
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class ButtonContent(@JvmField val kind: Int) : (RowScope, Composer, Int) -> Unit {
    /**
     * Each instance's kind equals its position in this list, from 0 for openInOtherApp to 19 for
     * clearFinished; kind is the only field, so one instance per kind can be shared.
     */
    companion object {
        @JvmField val openInOtherApp = ButtonContent(0)
        @JvmField val share = ButtonContent(1)
        @JvmField val removeRecord = ButtonContent(2)
        @JvmField val cancelDialog = ButtonContent(3)
        @JvmField val manualIp = ButtonContent(4)
        @JvmField val restartBroadcastProbe = ButtonContent(5)
        @JvmField val sendFile = ButtonContent(6)
        @JvmField val sendMessage = ButtonContent(7)
        @JvmField val pairCode = ButtonContent(8)
        @JvmField val cancelEdit = ButtonContent(9)
        @JvmField val save = ButtonContent(10)
        @JvmField val openNotificationSettings = ButtonContent(11)
        @JvmField val chooseDirectory = ButtonContent(12)
        @JvmField val restoreDefault = ButtonContent(13)
        @JvmField val viewProtocolLog = ButtonContent(14)
        @JvmField val confirmPairing = ButtonContent(15)
        @JvmField val clearAll = ButtonContent(16)
        @JvmField val stopTest = ButtonContent(17)
        @JvmField val startSpeedTest = ButtonContent(18)
        @JvmField val clearFinished = ButtonContent(19)
    }

    /**
     * The scope argument is never read, and all output goes through composer.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Empty modifier chain, used only as the base for each icon's size.
        val modifier = Modifier
        // 参数未变化且可跳过时直接跳过重组
        if ((changed and 0x11) == 16 && composer.isSkipping()) {
            // With changed = 16 the mask gives 16, so the group is skipped if the composer also
            // reports skipping; with changed = 17 or 0 the mask gives 17 or 0, and the content is
            // always drawn.
            composer.skipToGroupEnd()
        } else {
            // Branches with an icon keep the same order: icon, horizontal spacer, then text. Only
            // the icon size and spacer width change, for example 17 and 6 for kind 0, or 15 and 5
            // for kinds 6 to 8.
            when (kind) {
                0 -> {
                    Material3.icon(Icons.AutoMirrored.Outlined.OpenInNew, null, LayoutModifiers.size(modifier, 17f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(6f))
                    // Styled labels read labelMedium from the current typography and pass 65534 as
                    // the last argument. Unstyled labels pass null in that slot and 131070, and
                    // every branch shown keeps this pairing.
                    Material3.text("用其它应用打开", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                1 -> {
                    Material3.icon(Icons.Outlined.Share, null, LayoutModifiers.size(modifier, 17f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(6f))
                    Material3.text("分享", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                // Kinds 2, 3, 5, 9, 10, 12 to 16 and 18 draw bare text with no icon and no style.
                2 -> Material3.text("移除记录", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                // Kinds 3 and 9 draw the same "取消" label with identical arguments, so the two
                // separate instances look the same.
                3 -> Material3.text("取消", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                4 -> {
                    Material3.icon(Icons.Outlined.Add, null, LayoutModifiers.size(modifier, 16f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(4f))
                    Material3.text("手动 IP", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                5 -> Material3.text("重新发起广播探测", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                6 -> {
                    Material3.icon(Icons.Outlined.SwapVert, null, LayoutModifiers.size(modifier, 15f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(5f))
                    Material3.text("发送文件", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                7 -> {
                    Material3.icon(Icons.AutoMirrored.Outlined.Chat, null, LayoutModifiers.size(modifier, 15f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(5f))
                    Material3.text("发消息", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                8 -> {
                    Material3.icon(Icons.Outlined.Lock, null, LayoutModifiers.size(modifier, 15f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(5f))
                    Material3.text("发起 6 位动态码配对", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

                9 -> Material3.text("取消", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                10 -> Material3.text("保存", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                // Kind 11 is the only text-only branch that applies labelMedium.
                11 -> Material3.text("去系统设置开启通知", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                12 -> Material3.text("选择目录", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                13 -> Material3.text("恢复默认", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                14 -> Material3.text("查看协议日志", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                15 -> Material3.text("确认配对", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                16 -> Material3.text("清空", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                17 -> {
                    // 图标首次使用时构建并缓存
                    var stopIcon: ImageVector? = IconCache.stop
                    // Null means no earlier call has built the icon. IconCache.stop is set below,
                    // so later calls skip the build.
                    if (stopIcon == null) {
                        val builder = MaterialIconBuilder("Outlined.Stop", false)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        // The first subpath traces the inner square from (16,8) through (16,16),
                        // (8,16) and (8,8) back to (16,8), and it is left open.
                        path.moveTo(16.0f, 8.0f)
                        path.verticalLineToRelative(8.0f)
                        path.horizontalLineTo(8.0f)
                        path.verticalLineTo(8.0f)
                        path.horizontalLineToRelative(8.0f)
                        // This relative move starts from the inner path's end point (16,8) and
                        // lands on (18,6). That is the top-right corner of the outer square from 6
                        // to 18, which is traced in the opposite direction to the inner one,
                        // leaving a band 2 units wide on each side.
                        path.moveToRelative(2.0f, -2.0f)
                        path.horizontalLineTo(6.0f)
                        path.verticalLineToRelative(12.0f)
                        path.horizontalLineToRelative(12.0f)
                        path.verticalLineTo(6.0f)
                        path.close()
                        // The nodes are added only after the path is complete, and build() runs
                        // once for each icon, after its single path.
                        MaterialIconBuilder.addPath(builder, path.nodes, fill)
                        stopIcon = builder.build()
                        IconCache.stop = stopIcon
                    }
                    Material3.icon(stopIcon, null, LayoutModifiers.size(modifier, 16f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(6f))
                    // Unlike the other branches with an icon, the stop label has no typography
                    // style.
                    Material3.text("停止测试", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }

                // Kind 18 is text-only. Kind 19 has no numbered case and reaches else, as does any
                // out-of-range kind.
                18 -> Material3.text("开始测速", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                else -> {
                    // 图标首次使用时构建并缓存
                    var clearIcon: ImageVector? = IconCache.deleteSweep
                    if (clearIcon == null) {
                        val builder = MaterialIconBuilder("Outlined.DeleteSweep", false)
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilder()
                        // Three bars start at x = 15, each 2 units high: y 16 to 18 (4 wide), y 8
                        // to 10 (7 wide) and y 12 to 14 (6 wide).
                        path.moveTo(15.0f, 16.0f)
                        path.horizontalLineToRelative(4.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(-4.0f)
                        path.close()
                        path.moveTo(15.0f, 8.0f)
                        path.horizontalLineToRelative(7.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(-7.0f)
                        path.close()
                        path.moveTo(15.0f, 12.0f)
                        path.horizontalLineToRelative(6.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(-6.0f)
                        path.close()
                        // The bin body spans x 3 to 13 from y 8 down to 18. The two relative
                        // curves round its bottom corners, so the base runs from (5,20) to (11,20)
                        // before the path rises back to (13,18).
                        path.moveTo(3.0f, 18.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.horizontalLineToRelative(6.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.lineTo(13.0f, 8.0f)
                        path.lineTo(3.0f, 8.0f)
                        path.verticalLineToRelative(10.0f)
                        path.close()
                        // An inner rectangle, x 5 to 11 by y 10 to 18, is its own closed subpath
                        // inside the body.
                        path.moveTo(5.0f, 10.0f)
                        path.horizontalLineToRelative(6.0f)
                        path.verticalLineToRelative(8.0f)
                        path.lineTo(5.0f, 18.0f)
                        path.verticalLineToRelative(-8.0f)
                        path.close()
                        // Lid strip from x 2 to 14 between y 5 and 7, with a raised handle from x
                        // 6 to 10 at y 4. The close step returns from (11,5) to (10,4).
                        path.moveTo(10.0f, 4.0f)
                        path.lineTo(6.0f, 4.0f)
                        path.lineTo(5.0f, 5.0f)
                        path.lineTo(2.0f, 5.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(12.0f)
                        path.lineTo(14.0f, 5.0f)
                        path.horizontalLineToRelative(-3.0f)
                        path.close()
                        MaterialIconBuilder.addPath(builder, path.nodes, fill)
                        clearIcon = builder.build()
                        IconCache.deleteSweep = clearIcon
                    }
                    // Same layout as the other icon branches, with size 16, a spacer of 4 and a
                    // label in labelMedium.
                    Material3.icon(clearIcon, null, LayoutModifiers.size(modifier, 16f), 0L, composer, 432, 8)
                    Layouts.spacer(composer, LayoutModifiers.width(4f))
                    Material3.text("清空已结束", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65534)
                }

            }
        }
        return
    }
}
