/*
 * Composable body for an image-file chat item: a full-width clickable column shows the bitmap,
 * cropped, with height limits 0 and 200 and rounded top corners, above a padded column holding the
 * file name and a size hint. A tap runs a remembered ClickAction in mode 0, which passes an
 * ImagePreview to onOpen. Each node is opened with startReusableNode and closed by an
 * endGroup(true) at the end, inner column first.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Typography
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import app.theme.AppPalette
import app.theme.Dimens
import app.theme.packed
import app.main.ChatItem
import app.util.FileNetUtils
import app.compose.Material3
import org.zenmevo.core.model.FileMetadata
import app.compose.endGroup
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.LayoutModifiers
import androidx.compose.foundation.layout.fillMaxWidth
import app.compose.FoundationModifiers

/**
 * chatItem, onOpen and metadata feed the click action and the texts; bitmap and colors are only
 * drawn.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class FileItemContent(
    val chatItem: ChatItem,
    val onOpen: Function1<Any?, Unit>,
    val metadata: FileMetadata?,
    val bitmap: ImageBitmap,
    val colors: AppPalette,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        // When the low two bits of changedFlags equal 2 and the composer can skip, the whole body
        // is skipped: 6 and 3 gives 2, so 6 can skip, while 3 and 3 gives 3 and always recomposes.
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier
            composer.startReplaceGroup(281738224)
            val itemChanged = composer.changed(chatItem)
            // Uses or, not ||, so all three changed calls run on every pass; each reads its own
            // slot, and short-circuiting would shift the slots read after it.
            val callbackChanged = itemChanged or composer.changed(onOpen)
            val metadataChanged = callbackChanged or composer.changed(metadata)
            var action = composer.rememberedValue()
            // The action is rebuilt when any of the three inputs changed, or on first composition
            // when the slot still holds Composer.Empty.
            if (metadataChanged || action === Composer.Empty) {
                // Mode 0 of ClickAction opens the preview only when the chat item has a file
                // path.
                action = ClickAction(chatItem, onOpen, metadata, 0)
                composer.updateRememberedValue(action)
            }
            val onClick = action as () -> Unit
            composer.endGroup(false)
            // The whole column, image and texts together, is the tap target.
            val clickable = FoundationModifiers.clickableWithDefaults(modifier, false, null, onClick, 7)
            val top = Arrangement.Top
            val centerHorizontally = Alignment.CenterHorizontally
            val columnPolicy = Layouts.columnMeasurePolicy(top, centerHorizontally, composer, 0)
            val keyHash = composer.compoundKeyHash
            val locals = composer.currentCompositionLocalMap
            val nodeModifier = ComposeRuntime.materializeModifier(composer, clickable)
            val factory = ComposeNodeProperties.constructor
            // The applier check is done once here and reused for the inner text column below.
            val validApplier = composer.applier is Applier<*>
            if (!validApplier) {
                ComposeRuntime.invalidApplier()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // On first composition a new node is created; on recomposition the existing node is
            // reused and only updated.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
            ComposeRuntime.updateNode(composer, setMeasurePolicy, columnPolicy)
            val setLocalMap = ComposeNodeProperties.setResolvedCompositionLocals
            ComposeRuntime.updateNode(composer, setLocalMap, locals)
            val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
            // The key hash is written when the node is new or when the remembered hash differs
            // from the current one.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = ComposeNodeProperties.setModifier
            ComposeRuntime.updateNode(composer, setModifier, nodeModifier)
            // Without metadata, a fixed default label serves as the image description and, below,
            // as the caption.
            val fileName = metadata?.fileName ?: "图片"
            val crop = ContentScale.Crop
            val sized = LayoutModifiers.heightIn(
                modifier.fillMaxWidth(1.0f),
                0.0f,
                200f,
                1,
            )
            val radius = Dimens.cornerRadius
            // Only the top corners are rounded by Dimens.cornerRadius; the bottom corners, where
            // the text area begins, stay square.
            val clipped = sized.clip(RoundedCornerShape(topStart = radius, topEnd = radius))
            UiBridges.image(bitmap, fileName, clipped, crop, composer, 24576)
            // The caption and hint sit in a second column node, padded by 12 and 8.
            val textModifier = LayoutModifiers.padding(modifier, 12f, 8f)
            val textColumnPolicy = Layouts.columnMeasurePolicy(top, centerHorizontally, composer, 0)
            val textKeyHash = composer.compoundKeyHash
            val textLocals = composer.currentCompositionLocalMap
            val textNodeModifier = ComposeRuntime.materializeModifier(composer, textModifier)
            if (!validApplier) {
                ComposeRuntime.invalidApplier()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            ComposeRuntime.updateNode(composer, setMeasurePolicy, textColumnPolicy)
            ComposeRuntime.updateNode(composer, setLocalMap, textLocals)
            if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                ComposeRuntime.updateCompositeKeyHash(textKeyHash, composer, textKeyHash, setKeyHash)
            }
            ComposeRuntime.updateNode(composer, setModifier, textNodeModifier)
            val caption = metadata?.fileName ?: "图片"
            val typography = Material3.LocalTypography
            Material3.text(
                caption,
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
                (composer.consume(typography) as Typography).labelMedium,
                composer,
                0,
                3120,
                55294,
            )
            // With metadata the hint starts with the formatted file size and a separator; without
            // it only the tap hint is shown.
            val hint = metadata?.let { FileNetUtils.formatFileSize(it.fileSize) + " · 点击查看大图" }
                ?: "点击查看大图"
            val hintStyle = (composer.consume(typography) as Typography).labelSmall
            // The hint uses the palette's muted text color and the smaller labelSmall style.
            Material3.text(
                hint,
                null,
                colors.mutedText.packed,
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
            // Closes the inner text column node, then the outer clickable column node.
            composer.endGroup(true)
            composer.endGroup(true)
        }
    }
}
