package app.transfer.ui

import draw.ClipModifiers
import format.FileSizes
import graphics.ImageData
import image.Images
import layout.Arrangements
import layout.ColumnPolicies
import material.AlertDialog
import material.AppTextStyles
import material.LocalTypography
import measure.ContentScales
import node.NodeSetters
import org.zenmevo.core.model.FileMetadata
import runtime.ComposeUtil
import runtime.Composer
import runtime.ComposerConstants
import runtime.NodeApplier
import shape.RoundedShapes
import theme.AppNavigator
import theme.Dimens
import ui.Alignments
import ui.EmptyModifier
import ui.Modifiers
import util.Strings

/**
 * Chat image content: a clipped image, then a caption column with the file name and a size hint. A
 * tap anywhere in the outer column runs the open action.
 */
class FileItemContent(
    val viewModel: ChatItem,
    val onOpen: Function1<Any?, Unit>,
    val metadata: FileMetadata?,
    val icon: ImageData,
    val colors: AppNavigator,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        if ((changedFlags and 3) == 2 && composer.shouldSkip()) {
            composer.skipToGroupEnd()
        } else {
            val modifier = EmptyModifier.instance
            composer.startReplaceGroup(281738224)
            val item = viewModel
            val itemChanged = composer.changed(item)
            val callback = onOpen
            // The click action is rebuilt when the item, the callback or the metadata changes.
            // Using or keeps every check running on each pass.
            val callbackChanged = itemChanged or composer.changed(callback)
            val metadataChanged = callbackChanged or composer.changed(metadata)
            var action = composer.rememberedValue()
            if (metadataChanged || action === ComposerConstants.empty) {
                // Mode 0 of ActionLambda2 opens the preview only when the chat item has a file
                // path.
                action = ActionLambda2(item, callback, metadata, 0)
                composer.updateRememberedValue(action)
            }
            val onClick = action as () -> Unit
            composer.endGroup(false)
            val clickable = androidx.compose.foundation.a_2.d(modifier, false, null, onClick, 7)
            val top = Arrangements.top
            val centerHorizontally = Alignments.centerHorizontally
            val columnPolicy = ColumnPolicies.measurePolicy(top, centerHorizontally, composer, 0)
            val keyHash = composer.compoundKeyHash
            val locals = composer.currentLocalMap()
            val nodeModifier = Modifiers.materialize(composer, clickable)
            val factory = NodeSetters.factory
            // The applier is checked once, and the result is reused for the nested caption column.
            val validApplier = composer.applier is NodeApplier
            if (!validApplier) {
                ComposeUtil.invalidApplier()
                throw NullPointerException()
            }
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeSetters.measurePolicy
            ComposeUtil.updateNode(composer, setMeasurePolicy, columnPolicy)
            val setLocalMap = NodeSetters.localMap
            ComposeUtil.updateNode(composer, setLocalMap, locals)
            val setKeyHash = NodeSetters.keyHash
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                androidx.lifecycle.V_2.w(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = NodeSetters.modifier
            ComposeUtil.updateNode(composer, setModifier, nodeModifier)
            // Without metadata the fallback name is used both as the image description and as the
            // caption.
            val fileName = metadata?.fileName ?: "图片"
            val crop = ContentScales.crop
            val sized = androidx.compose.foundation.layout.c_2.f(
                androidx.compose.foundation.layout.c_2.c(modifier, 1.0f),
                0.0f,
                200f,
                1,
            )
            val radius = Dimens.cornerRadius
            val clipped = ClipModifiers.clip(sized, RoundedShapes.rounded(radius, radius))
            Images.image(icon, fileName, clipped, crop, composer, 24576)
            // The caption column is nested in the outer column, so its node is closed first at the
            // end.
            val textModifier = androidx.compose.foundation.layout.a_2.h(modifier, 12f, 8f)
            val textColumnPolicy = ColumnPolicies.measurePolicy(top, centerHorizontally, composer, 0)
            val textKeyHash = composer.compoundKeyHash
            val textLocals = composer.currentLocalMap()
            val textNodeModifier = Modifiers.materialize(composer, textModifier)
            if (!validApplier) {
                ComposeUtil.invalidApplier()
                throw NullPointerException()
            }
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            ComposeUtil.updateNode(composer, setMeasurePolicy, textColumnPolicy)
            ComposeUtil.updateNode(composer, setLocalMap, textLocals)
            if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                androidx.lifecycle.V_2.w(textKeyHash, composer, textKeyHash, setKeyHash)
            }
            ComposeUtil.updateNode(composer, setModifier, textNodeModifier)
            val fileName1 = metadata?.fileName ?: "图片"
            val typography = LocalTypography.local
            AlertDialog.Text(
                fileName1,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                2,
                false,
                1,
                0,
                null,
                (composer.consume(typography) as AppTextStyles).mediumStyle,
                composer,
                0,
                3120,
                55294,
            )
            // With metadata, the formatted file size is prepended to the hint with a separator.
            // Without metadata only the hint is shown.
            val s1 = metadata?.let { Strings.concat(FileSizes.format(it.fileSize), " · 点击查看大图") }
                ?: "点击查看大图"
            val hintStyle = (composer.consume(typography) as AppTextStyles).smallStyle
            AlertDialog.Text(
                s1,
                null,
                colors.mutedText,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                hintStyle,
                composer,
                0,
                0,
                65530,
            )
            // Closes the caption column and then the outer column, in reverse order of opening.
            composer.endGroup(true)
            composer.endGroup(true)
        }
    }
}
