/*
 * Composable bodies for two screens, chosen by mode, which read their inputs from four untyped
 * fields cast per mode. Mode 0 draws a full-screen image preview on a dark backdrop: the bitmap or
 * a progress placeholder in the centre, the file name at the top, a close button at the top end,
 * and a bottom row with open and share buttons. Those buttons run remembered UriActionLambda
 * instances. Any other mode draws the manual peer form: a hint, address, port and remark fields
 * bound to string states through remembered StateUpdater setters, and an error line when the error
 * state holds text. Each startReusableNode pairs with a closing endGroup(true).
 */
package app.transfer.ui

import android.content.Context
import android.net.Uri
import app.compose.PackedColors
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Typography
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.compose.Material3
import app.theme.LocalPalette
import app.theme.packed
import app.compose.endGroup
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.LayoutModifiers
import app.compose.SpacedArrangement
import app.compose.BoxScopeAdapter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import app.compose.FoundationModifiers

/**
 * In mode 0, source is the dismiss callback, extra the optional bitmap, state the ImagePreview and
 * context an Android Context; in the form mode, source, extra and state are the address, port and
 * remark states and context holds the error text.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class TransferContentLambda(
    val source: Any?,
    val extra: Any?,
    val state: Any?,
    val context: Any?,
    val mode: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Composer.Empty marks a slot that has never been written; each remember block below
        // compares against it.
        val empty = Composer.Empty
        val modifier = Modifier
        when (mode) {
            // Full-screen image preview: image or progress placeholder, title, close button and two actions
            0 -> {
                // The preview is skipped when the low two bits of changed equal 2 and the composer
                // can skip; for example 2 or 6 can skip, while 0, 1 or 3 always recompose.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillMax = Modifier.fillMaxSize()
                    // The backdrop fills the screen in black at 94 percent opacity, so what lies
                    // behind stays faintly visible.
                    val background = FoundationModifiers.background(
                        fillMax,
                        PackedColors.copyWithAlpha(0.94f, PackedColors.black),
                        RectangleShape,
                    )
                    composer.startReplaceGroup(-273905954)
                    // The interaction source is remembered with no key, so the same instance
                    // survives every recomposition of this preview.
                    var interaction = composer.rememberedValue()
                    if (interaction === empty) {
                        interaction = MutableInteractionSource()
                        composer.updateRememberedValue(interaction)
                    }
                    val interactionSource = interaction as MutableInteractionSource
                    composer.endGroup(false)
                    // source is cast to the dismiss callback here and reused later by the close
                    // button.
                    val onDismiss = source as () -> Unit
                    val clickable = FoundationModifiers.clickableWithDefaults(
                        background,
                        interactionSource,
                        null,
                        false,
                        null,
                        onDismiss,
                        28,
                    )
                    // The box centres its content; children placed with align, such as the title,
                    // close button and action row, override that.
                    val boxPolicy = Layouts.boxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    // The clickable backdrop modifier is materialized for this composer before it
                    // is set on the node.
                    val boxModifier = ComposeRuntime.materializeModifier(composer, clickable)
                    val factory = ComposeNodeProperties.constructor
                    val validApplier = composer.applier is Applier<*>
                    // Nodes can only be emitted into an Applier. Any other applier aborts here
                    // before startReusableNode, so no node is left half open.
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
                    val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, boxPolicy)
                    val setLocalMap = ComposeNodeProperties.setResolvedCompositionLocals
                    ComposeRuntime.updateNode(composer, setLocalMap, boxLocals)
                    val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // The key hash is set on a new node, or whenever the remembered one differs
                    // from the current one.
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        ComposeRuntime.updateCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodeProperties.setModifier
                    ComposeRuntime.updateNode(composer, setModifier, boxModifier)
                    val boxScope = BoxScopeAdapter.INSTANCE
                    val bitmap = extra as ImageBitmap?
                    val preview = state as ImagePreview
                    // A circular placeholder stands in while bitmap is null. Each branch has its own
                    // replace group, so switching between image and placeholder swaps the content
                    // whole.
                    if (bitmap != null) {
                        composer.startReplaceGroup(-2007019109)
                        val fileName = preview.fileName
                        val fit = ContentScale.Fit
                        // Fit scales the whole image into the box inside a 12 padding, without
                        // cropping.
                        UiBridges.image(
                            bitmap,
                            fileName,
                            LayoutModifiers.padding(fillMax, 12f),
                            fit,
                            composer,
                            24960,
                        )
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(-2006748386)
                        // The placeholder is drawn in white so it shows against the dark backdrop.
                        UiBridges.circularProgress(null, PackedColors.white, 0.0f, 0L, 0, composer, 48, 29)
                        composer.endGroup(false)
                    }
                    // The title is the preview's file name, drawn in white labelMedium so it reads
                    // on the dark backdrop.
                    val title = preview.fileName
                    val titleStyle = (composer.consume(Material3.LocalTypography) as Typography).labelMedium
                    val titleColor = PackedColors.white
                    // The title is centred at the top and pushed below the status bar, then padded
                    // by 48 and by the shared 12 spacing.
                    val titleModifier = Modifier.then(
                        boxScope.align(modifier, Alignment.TopCenter).statusBarsPadding(),
                    )
                    // The same 12 spacing is used for the title padding and for the gap between
                    // the two bottom buttons.
                    val spacing = 12f
                    Material3.text(
                        title,
                        LayoutModifiers.padding(titleModifier, 48f, spacing),
                        titleColor,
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
                        titleStyle,
                        composer,
                        384,
                        3120,
                        55288,
                    )
                    // The close button sits at the top end, below the status bar, with a padding
                    // of 6.
                    val closeModifier = LayoutModifiers.padding(
                        Modifier.then(
                            boxScope.align(modifier, Alignment.TopEnd).statusBarsPadding(),
                        ),
                        6f,
                    )
                    val closeIcon = ActionDialogLambdas.closeLambda
                    // The close button reuses onDismiss, so it acts exactly like a tap on the
                    // backdrop.
                    UiBridges.iconButton(onDismiss, closeModifier, false, null, null, closeIcon, composer, 196608, 28)
                    // The action row is anchored at bottom centre, above the navigation bar, with
                    // a 20 inset.
                    val rowModifier = LayoutModifiers.padding(
                        Modifier.then(
                            boxScope.align(modifier, Alignment.BottomCenter).navigationBarsPadding(),
                        ),
                        0.0f,
                        0.0f,
                        0.0f,
                        20f,
                        7,
                    )
                    val start = Arrangement.Start
                    // Buttons are spaced 12 apart and centred vertically within the row.
                    val rowPolicy = Layouts.rowMeasurePolicy(
                        SpacedArrangement(spacing),
                        Alignment.CenterVertically,
                        composer,
                        6,
                    )
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowNodeModifier = ComposeRuntime.materializeModifier(composer, rowModifier)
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
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, rowPolicy)
                    ComposeRuntime.updateNode(composer, setLocalMap, rowLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        ComposeRuntime.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, rowNodeModifier)
                    composer.startReplaceGroup(-641667067)
                    val uriString = preview.uri
                    // Uri.parse runs only when the uri string changes; otherwise the cached Uri is
                    // returned, and reusing that same instance keeps changedInstance(uri) below
                    // false across recompositions, so the button actions are not rebuilt.
                    val uriChanged = composer.changed(uriString)
                    var cachedUri = composer.rememberedValue()
                    if (uriChanged || cachedUri === empty) {
                        cachedUri = Uri.parse(uriString)
                        composer.updateRememberedValue(cachedUri)
                    }
                    // The slot only ever holds what Uri.parse returned, so the cast back to Uri
                    // holds.
                    val uri = cachedUri as Uri
                    composer.endGroup(false)
                    composer.startReplaceGroup(-641664095)
                    // Both actions need the context, so it is part of both sets of remember keys.
                    val context = context as Context
                    // All three checks use or, so each one always reads its slot; the open action
                    // is rebuilt when the context, the Uri instance or the preview changed.
                    val openChanged = composer.changedInstance(context) or
                        composer.changedInstance(uri) or
                        composer.changed(preview)
                    var openAction = composer.rememberedValue()
                    if (openChanged || openAction === empty) {
                        // The last argument selects which action UriActionLambda performs. The
                        // second button below passes 1.
                        openAction = UriActionLambda(context, uri, preview, 0)
                        composer.updateRememberedValue(openAction)
                    }
                    val onOpen = openAction as () -> Unit
                    composer.endGroup(false)
                    // Both buttons take their label content from ActionDialogLambdas; only the
                    // onClick action differs between them.
                    Material3.textButton(
                        onOpen,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ActionDialogLambdas.openInOtherAppLambda,
                        composer,
                        805306368,
                        510,
                    )
                    composer.startReplaceGroup(-641653854)
                    // The share action is remembered in its own group, with the same three keys as
                    // the open action.
                    val shareChanged = composer.changedInstance(context) or
                        composer.changedInstance(uri) or
                        composer.changed(preview)
                    var shareAction = composer.rememberedValue()
                    if (shareChanged || shareAction === empty) {
                        shareAction = UriActionLambda(context, uri, preview, 1)
                        composer.updateRememberedValue(shareAction)
                    }
                    val onShare = shareAction as () -> Unit
                    composer.endGroup(false)
                    Material3.textButton(
                        onShare,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ActionDialogLambdas.shareLambda,
                        composer,
                        805306368,
                        510,
                    )
                    // Closes the row node and then the box node. This order must mirror the two
                    // startReusableNode calls.
                    composer.endGroup(true)
                    composer.endGroup(true)
                }
            }
            // Manual peer entry: hint, three text fields and an optional error line
            else -> {
                // The form is skipped under the same rule: the low two bits of changed equal 2 and
                // the composer can skip.
                if ((3 and changed) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val start = Arrangement.Start
                    // Children are stacked 10 apart and centred horizontally.
                    val columnPolicy = Layouts.columnMeasurePolicy(
                        SpacedArrangement(10f),
                        Alignment.CenterHorizontally,
                        composer,
                        6,
                    )
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    // The column uses the bare Modifier, so it takes only the size its children
                    // need.
                    val nodeModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    val factory = ComposeNodeProperties.constructor
                    if (composer.applier !is Applier<*>) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setMeasurePolicy, columnPolicy)
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setResolvedCompositionLocals, locals)
                    val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, ComposeNodeProperties.setModifier, nodeModifier)
                    val typography = Material3.LocalTypography
                    val hintStyle = (composer.consume(typography) as Typography).labelMedium
                    val themeColors = LocalPalette
                    // Hint text in the muted palette colour explains that a peer IP can be typed
                    // for a direct unicast handshake when broadcast is blocked.
                    Material3.text(
                        "路由器开启 AP 隔离时广播会被屏蔽，可以直接输入对端 IP 发起单播握手。",
                        null,
                        composer.consume(themeColors).mutedText.packed,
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
                        6,
                        0,
                        65530,
                    )
                    // Reading value during composition shows the current address and makes this
                    // scope recompose when it changes.
                    val addressState = source as MutableState<String>
                    val address = addressState.value
                    composer.startReplaceGroup(-368514372)
                    // The setter is remembered with no key, so it is built once and keeps the
                    // state object it was first given.
                    var addressSetter = composer.rememberedValue()
                    if (addressSetter === empty) {
                        addressSetter = StateUpdater(addressState, 0)
                        composer.updateRememberedValue(addressSetter)
                    }
                    val onAddressChange = addressSetter as (String) -> Unit
                    composer.endGroup(false)
                    // Each field takes its label from ProbeSettingLambdas and sends every edit to
                    // its remembered setter.
                    UiBridges.textField(
                        address, onAddressChange, null, false, false, null, ProbeSettingLambdas.peerIpLambda,
                        null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 0, 8257468,
                    )
                    // The port is held as a String, the same as the address and the remark.
                    val portState = extra as MutableState<String>
                    val port = portState.value
                    composer.startReplaceGroup(-368508524)
                    var portSetter = composer.rememberedValue()
                    if (portSetter === empty) {
                        // The integer given to StateUpdater differs per field: 0 for address, 1
                        // for port and 2 for remark.
                        portSetter = StateUpdater(portState, 1)
                        composer.updateRememberedValue(portSetter)
                    }
                    val onPortChange = portSetter as (String) -> Unit
                    composer.endGroup(false)
                    UiBridges.textField(
                        port, onPortChange, null, false, false, null, ProbeSettingLambdas.portLambda,
                        null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 0, 8257468,
                    )
                    val remarkState = state as MutableState<String>
                    val remark = remarkState.value
                    composer.startReplaceGroup(-368502050)
                    var remarkSetter = composer.rememberedValue()
                    if (remarkSetter === empty) {
                        remarkSetter = StateUpdater(remarkState, 2)
                        composer.updateRememberedValue(remarkSetter)
                    }
                    val onRemarkChange = remarkSetter as (String) -> Unit
                    composer.endGroup(false)
                    UiBridges.textField(
                        remark, onRemarkChange, null, false, false, null, ProbeSettingLambdas.remarkNameLambda,
                        null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 0, 8257468,
                    )
                    // The error line appears only when the error state holds text; a null value
                    // hides it.
                    val error = (context as MutableState<String?>).value
                    // This replace group is opened and closed whether or not the error shows, so
                    // the slots of this section keep a fixed place.
                    composer.startReplaceGroup(-368497930)
                    if (error != null) {
                        val errorStyle = (composer.consume(typography) as Typography).labelMedium
                        Material3.text(
                            error,
                            null,
                            composer.consume(themeColors).errorText.packed,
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
                            errorStyle,
                            composer,
                            0,
                            0,
                            65530,
                        )
                    }
                    composer.endGroup(false)
                    // Closes the form's column node opened above.
                    composer.endGroup(true)
                }
            }
        }
    }
}
