/*
 * Renders the settings section that shows and changes where received files are saved, as Compose
 * content dispatched on kind. Any kind other than 0 wraps a new kind 0 instance in
 * DeviceComposables.SectionCard, sharing the same palette, state, launcher and model. Kind 0 reads
 * customSaveTreeUri from the shared settings state and shows the current path and a fixed hint. It
 * also shows a button that hands launcher to the pick action, and a clear button that appears only
 * while a custom path is set. The remembered click actions are rebuilt only when the launcher or
 * model instance changes.
 */
package app.transfer.ui

import androidx.compose.ui.Modifier
import app.compose.Material3
import androidx.compose.material3.Typography
import androidx.compose.runtime.State
import app.ui.SettingsClickAction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Applier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.activity.compose.ManagedActivityResultLauncher
import app.theme.packed
import app.data.AppSettings
import app.theme.AppPalette
import app.main.MainViewModel
import app.main.ViewModelAction
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.LayoutModifiers
import app.compose.SpacedArrangement
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder

/**
 * kind selects the branch in invoke. The outer branch creates its own kind 0 instance, so only the
 * wrapping instance needs a kind other than 0.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class StorageSectionLambda(
    val palette: AppPalette,
    state: MutableState<*>,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val model: MainViewModel,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Kept as State for reading value. The wrapping branch casts it back to MutableState to construct the
     * inner copy.
     */
    val state: State<*> = state

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?) {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Row content is skipped when (changed and 0x11) == 16 and composer.skipping is
                // true. For example, changed = 16 qualifies, while 17 always composes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val verticalAlignment = Alignment.CenterVertically
                    val modifier = Modifier
                    // The first row lays out the icon, a spacer and the path text from the start,
                    // centred vertically.
                    val pathRow = Layouts.rowMeasurePolicy(Arrangement.Start, verticalAlignment, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materializedModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeNodeProperties.constructor
                    // invalidApplier is called when the applier is not an Applier. The same result
                    // is reused when the button row is emitted.
                    val hasApplier = composer.applier is Applier
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                    }
                    // Same node sequence as any layout here: start the reusable node, create or
                    // reuse it, apply measure policy, locals, key hash and modifier, emit
                    // children, then endNode.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, pathRow)
                    val setLocals = ComposeNodeProperties.setResolvedCompositionLocals
                    ComposeRuntime.updateNode(composer, setLocals, locals)
                    val setKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs, so an unchanged hash skips the update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeRuntime.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodeProperties.setModifier
                    ComposeRuntime.updateNode(composer, setModifier, materializedModifier)
                    val folderIcon = Icons.Outlined.Folder
                    val iconModifier = LayoutModifiers.size(modifier, 18f)
                    // The folder icon is fixed at size 18 and tinted with the palette accent. It
                    // has no content description.
                    Material3.icon(folderIcon, null, iconModifier, palette.accent.packed, composer, 432, 0)
                    val spacing = 8f
                    Layouts.spacer(composer, LayoutModifiers.width(spacing))
                    // A blank directory falls back to the public download folder
                    var receiveDir = (state.value as AppSettings).customSaveTreeUri
                    // For example, a customSaveTreeUri made only of spaces counts as blank and
                    // shows the fallback. Any other value is shown exactly as stored.
                    if (receiveDir.isBlank()) {
                        receiveDir = "Download/ZenmeVo"
                    }
                    val typographyLocal = Material3.LocalTypography
                    val pathStyle = (composer.consume(typographyLocal) as Typography).labelMedium
                    val fontFamily = FontFamily.Monospace
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The path text gets a weight of 1.0, left unchanged by coerceAtMost, passed
                    // with true to UiBridges.weight. It uses the monospace family and the
                    // labelMedium style.
                    Material3.text(
                        receiveDir, UiBridges.weight(1.0f.coerceAtMost(Float.MAX_VALUE), true), 0L, 0L, null, null, fontFamily,
                        0L, null, null, 0L, 2, false, 2, 0, null, pathStyle, composer, 0, 3120, 55228,
                    )
                    // Closes the path row. The spacer and hint that follow sit outside it.
                    composer.endNode()
                    Layouts.spacer(composer, LayoutModifiers.height(modifier, 6f))
                    val hintStyle = (composer.consume(typographyLocal) as Typography).labelSmall
                    Material3.text(
                        "默认写入公共下载目录，无需任何存储权限。也可以指定一个自选目录。",
                        null, palette.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, hintStyle,
                        composer, 6, 0, 65530,
                    )
                    // A second row holds the buttons. It is spaced by the same 8 as the icon gap
                    // and aligned to the top.
                    val buttonRow = Layouts.rowMeasurePolicy(SpacedArrangement(spacing), Alignment.Top, composer, 6)
                    val buttonKeyHash = composer.compoundKeyHash
                    val buttonLocals = composer.currentCompositionLocalMap
                    val buttonModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, buttonRow)
                    ComposeRuntime.updateNode(composer, setLocals, buttonLocals)
                    if (composer.inserting || composer.rememberedValue() != buttonKeyHash) {
                        ComposeRuntime.updateCompositeKeyHash(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, buttonModifier)
                    // The pick action lives in its own replace group. It is rebuilt only when the
                    // launcher instance changes or the slot still holds the empty marker.
                    composer.startReplaceGroup(1361595462)
                    val pickLauncher = launcher
                    val launcherChanged = composer.changedInstance(pickLauncher)
                    var pickFolder = composer.rememberedValue()
                    // The empty marker is fetched after the first rememberedValue and reused for
                    // the clear action's check further down.
                    val empty = Composer.Empty
                    if (launcherChanged || pickFolder === empty) {
                        // SettingsClickAction receives 3 and the launcher, and the result becomes
                        // the choose-directory button's click handler.
                        pickFolder = SettingsClickAction(3, pickLauncher)
                        composer.updateRememberedValue(pickFolder)
                    }
                    composer.endReplaceGroup()
                    Material3.textButton(
                        pickFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                        FormLambdas.chooseDirectoryLambda, composer, 805306368, 510,
                    )
                    // The outer group wraps the conditional clear button. It appears and
                    // disappears as customSaveTreeUri changes, and that only affects this group's
                    // slots.
                    composer.startReplaceGroup(1361597726)
                    // The same blank test as the fallback decides. A blank value shows the default
                    // path and hides this button, while a non-blank value shows the stored path
                    // and the button.
                    if (!(state.value as AppSettings).customSaveTreeUri.isBlank()) {
                        composer.startReplaceGroup(1361600538)
                        val modelChanged = composer.changedInstance(model)
                        var clearFolder = composer.rememberedValue()
                        if (modelChanged || clearFolder === empty) {
                            // Rebuilt only when the model's identity changes. ViewModelAction
                            // receives the model and 2.
                            clearFolder = ViewModelAction(model, 2)
                            composer.updateRememberedValue(clearFolder)
                        }
                        composer.endReplaceGroup()
                        Material3.textButton(
                            clearFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                            FormLambdas.restoreDefaultLambda, composer, 805306368, 510,
                        )
                    }
                    composer.endReplaceGroup()
                    // Closes the button row, ending the kind 0 content.
                    composer.endNode()
                }
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Reached for kind 1 or any other non-zero kind. The same 0x11 mask test as kind 0
                // decides whether to skip.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val viewModel = model
                    // state is cast back to MutableState because the constructor only accepts that
                    // type, even though the field is typed as State.
                    val mutableState = state as MutableState<*>
                    // A fresh kind 0 instance is created on each call, sharing palette, state,
                    // launcher and model.
                    DeviceComposables.SectionCard(
                        "接收文件存储位置",
                        ComposeRuntime.rememberComposableLambda(243378393, StorageSectionLambda(palette, mutableState, launcher, viewModel, 0), composer),
                        composer,
                        54,
                    )
                }
            }
        }
    }
}
