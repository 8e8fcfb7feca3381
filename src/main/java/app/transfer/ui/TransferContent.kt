/*
 * Renders one of several fixed pieces of the transfer screen, chosen by index, as a function
 * object that takes a receiver, a Composer and changed flags. Indices 0 and 6 are content bodies.
 * Index 1 and the else branch wrap those bodies in a rounded card by building a new
 * TransferContent with the same palette and index 0 or 6. Indices 2 to 5 each emit one colored
 * label. Every branch casts its arguments the same way, may skip when the composer allows it, and
 * returns Unit.
 */
package app.transfer.ui

import androidx.compose.ui.Modifier
import app.compose.Material3
import androidx.compose.material3.Typography
import app.theme.AppPalette
import app.theme.Dimens
import app.theme.packed
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.LayoutModifiers
import app.compose.SpacedArrangement
import app.compose.Shapes
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SwapVert

// 按 index 分派的可组合内容：空态卡片及其文字、对话框按钮文字
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class TransferContent(
    val palette: AppPalette,
    val index: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * The receiver is never read. Every branch returns Unit, and any index other than 0 to 6,
     * negative ones included, falls to the else branch and gets the card around index 6.
     */
    override operator fun invoke(
        receiver: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // The Modifier companion is the empty start of the modifier chains built in branches 0 and
        // 6.
        val companion = Modifier
        when (index) {
            0 -> {
                // composerArg must be a Composer and changedArg a Number, otherwise these casts throw
                // ClassCastException.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skipping needs bit 0x01 of changed clear, bit 0x10 set and a composer that
                // reports skipping. For example, changed = 16 gives 16 and 0x11 = 16, so it may
                // skip, while changed = 17 gives 17, which forces the text to be emitted again.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Typography is read from the composition local each time, so the label
                    // follows the theme in use at that point of the tree.
                    val style = (composer.consume(Material3.LocalTypography) as Typography).labelMedium
                    Material3.text("暂无接收文件。从电脑或其它手机发送文件后，通过 SHA-256 校验的文件会出现在这里。",
                        LayoutModifiers.padding(companion, 20f), palette.textSecondary.packed, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, style, composer, 54, 0, 65528)
                }
                return Unit
            }
            // Index 1 is a card with the shared corner radius. Its remembered content is a new
            // TransferContent at index 0, which is the padded empty-list text.
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The inner content gets the same palette, so its colors match the
                    // wrapper's.
                    Material3.card(null, Shapes.rounded(Dimens.cornerRadius.value), null, null, null,
                        ComposeRuntime.rememberComposableLambda(-217604091, TransferContent(palette, 0), composer), composer, 196608, 29)
                }
                return Unit
            }
            // Index 2 is a labelMedium label in the palette's danger color, with no modifier.
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = (composer.consume(Material3.LocalTypography) as Typography).labelMedium
                    Material3.text("解除信任关系", null, palette.danger.packed, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, style, composer, 6, 0, 65530)
                }
                return Unit
            }
            // Index 3 uses labelSmall and textSecondary, so it renders smaller and quieter than
            // the danger labels at indices 2, 4 and 5.
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = (composer.consume(Material3.LocalTypography) as Typography).labelSmall
                    Material3.text("移除此手动节点", null, palette.textSecondary.packed, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, style, composer, 6, 0, 65530)
                }
                return Unit
            }
            // Index 4 has the same color and style as index 2, but a shorter text.
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Material3.text("解除", null, palette.danger.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (composer.consume(Material3.LocalTypography) as Typography).labelMedium, composer, 6, 0, 65530)
                }
                return Unit
            }
            5 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike branches 2 to 4, this call leaves the style argument null and passes
                    // 131066 as its last flag value instead of 65530.
                    Material3.text("拒绝", null, palette.danger.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 6, 0, 131066)
                }
                return Unit
            }
            // Index 6 builds a centered column by hand: an icon, a titleSmall heading and a
            // labelMedium hint, spaced 8 apart.
            6 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column first fills the full width and then gets padding of 28, so the
                    // padding sits inside the full width.
                    val columnModifier = LayoutModifiers.padding(companion.fillMaxWidth(
                        1.0f), 28f)
                    val alignment = Alignment.CenterHorizontally
                    val measurePolicy = Layouts.columnMeasurePolicy(SpacedArrangement(8f), alignment, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposeRuntime.materializeModifier(composer, columnModifier)
                    val factory = ComposeNodeProperties.constructor
                    // An applier of the wrong type stops composition here with an exception,
                    // before any node is started.
                    if (composer.applier !is Applier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    // This call opens the column node and endNode further down closes it. The icon
                    // and the two texts are emitted between them, so they become its children.
                    composer.startReusableNode()
                    // On first composition a new node is made from the factory. Later passes reuse
                    // the node already recorded in the composition.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the composition locals are written to the node on
                    // every pass. Whether that changes the node is left to updateNode.
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, measurePolicy)
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // The key hash is written only while inserting, or when the remembered value
                    // differs from the current hash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    // The materialized modifier is applied last, after the policy, the locals and
                    // the key hash.
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, materialized)
                    // The icon is 30 in size and tinted textSecondary, with no content
                    // description.
                    Material3.icon(Icons.Outlined.SwapVert, null, LayoutModifiers.size(companion, 30f), palette.textSecondary.packed, composer, 432, 0)
                    val typography = Material3.LocalTypography
                    // This title passes 0L as its color, unlike the other texts, which take
                    // textSecondary or danger from the palette.
                    Material3.text("当前无传输任务", null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, (composer.consume(typography) as Typography).titleSmall, composer, 6, 0, 65534)
                    // Typography is read a second time here for the hint's labelMedium style.
                    val style = (composer.consume(typography) as Typography).labelMedium
                    Material3.text("点右下角的 ＋ 选取照片、文档或提取 APK 发送",
                        null, palette.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 6,
                        0, 65530)
                    // This closes the column node opened by startReusableNode above. Leaving it
                    // out would make later siblings children of the column.
                    composer.endNode()
                }
                return Unit
            }
            else -> {
                // The else branch wraps index 6 in the same rounded card that index 1 uses for
                // index 0.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Material3.card(null, Shapes.rounded(Dimens.cornerRadius.value), null, null, null,
                        ComposeRuntime.rememberComposableLambda(1681574397, TransferContent(palette, 6), composer), composer, 196608, 29)
                }
                return Unit
            }
        }
    }
}
