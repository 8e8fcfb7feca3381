package app.transfer.ui

import androidx.compose.ui.Modifier
import H.W0_2
import H.p3
import androidx.compose.material3.Typography
import H.w3_2
import androidx.compose.runtime.State
import actions.SettingsClickAction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Applier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.activity.compose.ManagedActivityResultLauncher
import app.transfer.navigation.packed
import app.data.AppSettings
import app.transfer.navigation.AppNavigator
import app.main.MainViewModel
import app.main.ViewModelAction

/**
 * Kind 0 draws the storage rows. Any other kind wraps a kind 0 copy in a SectionCard titled for
 * the receive location.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class StorageSectionLambda(
    val settings: AppNavigator,
    state: MutableState<*>,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val model: MainViewModel,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Kept as X0_2 for reading value. The wrapping branch casts it back to MutableState to construct the
     * inner copy.
     */
    val state: State<*> = state

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?) {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val verticalAlignment = W.b_2.l
                    val modifier = Modifier
                    val pathRow = s.P_2.a(s.l_2.a, verticalAlignment, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalMap
                    val materializedModifier = W.a_2.d(composer, modifier)
                    val nodeFactory = u0.i_2.b
                    val hasApplier = composer.applier is Applier
                    if (!hasApplier) {
                        K.d_2.A()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = u0.i_2.e
                    K.d_2.M(composer, setMeasurePolicy, pathRow)
                    val setLocals = u0.i_2.d
                    K.d_2.M(composer, setLocals, locals)
                    val setKeyHash = u0.i_2.f
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        androidx.lifecycle.V_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = u0.i_2.c
                    K.d_2.M(composer, setModifier, materializedModifier)
                    val folderIcon = N1.p_2.r()
                    val iconModifier = androidx.compose.foundation.layout.c_2.i(modifier, 18f)
                    val palette = settings
                    H.J0_2.a(folderIcon, null, iconModifier, palette.accent.packed, composer, 432, 0)
                    val spacing = 8f
                    s.e_2.a(composer, androidx.compose.foundation.layout.c_2.m(spacing))
                    // A blank directory falls back to the public download folder
                    var receiveDir = (state.value as AppSettings).customSaveTreeUri
                    // Only the displayed text falls back. The stored setting stays blank, and the
                    // clear button check below reads that raw value.
                    if (receiveDir.isBlank()) {
                        receiveDir = "Download/ZenmeVo"
                    }
                    val typographyLocal = w3_2.a
                    val pathStyle = (composer.consume(typographyLocal) as Typography).labelMedium
                    val fontFamily = FontFamily.Monospace
                    // The weight must be greater than zero. With the constant 1.0 the check
                    // passes, and coerceAtMost leaves 1.0, so the path text takes the remaining
                    // row width.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    p3.b(
                        receiveDir, UiBridges.weight(1.0f.coerceAtMost(Float.MAX_VALUE), true), 0L, 0L, null, null, fontFamily,
                        0L, null, null, 0L, 2, false, 2, 0, null, pathStyle, composer, 0, 3120, 55228,
                    )
                    composer.endNode()
                    s.e_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, 6f))
                    val hintStyle = (composer.consume(typographyLocal) as Typography).labelSmall
                    p3.b(
                        "默认写入公共下载目录，无需任何存储权限。也可以指定一个自选目录。",
                        null, palette.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, hintStyle,
                        composer, 6, 0, 65530,
                    )
                    val buttonRow = s.P_2.a(s.i_2(spacing), W.b_2.k, composer, 6)
                    val buttonKeyHash = composer.compoundKeyHash
                    val buttonLocals = composer.currentCompositionLocalMap
                    val buttonModifier = W.a_2.d(composer, modifier)
                    if (!hasApplier) {
                        K.d_2.A()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    K.d_2.M(composer, setMeasurePolicy, buttonRow)
                    K.d_2.M(composer, setLocals, buttonLocals)
                    if (composer.inserting || composer.rememberedValue() != buttonKeyHash) {
                        androidx.lifecycle.V_2.w(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
                    }
                    K.d_2.M(composer, setModifier, buttonModifier)
                    composer.startReplaceGroup(1361595462)
                    val pickLauncher = launcher
                    val launcherChanged = composer.changedInstance(pickLauncher)
                    var pickFolder = composer.rememberedValue()
                    val empty = Composer.Empty
                    // The folder picker action is rebuilt only when the launcher changes or
                    // nothing is held yet. It is bound to that launcher.
                    if (launcherChanged || pickFolder === empty) {
                        pickFolder = SettingsClickAction(3, pickLauncher)
                        composer.updateRememberedValue(pickFolder)
                    }
                    composer.endReplaceGroup()
                    W0_2.m(
                        pickFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                        FormLambdas.chooseDirectoryLambda, composer, 805306368, 510,
                    )
                    composer.startReplaceGroup(1361597726)
                    // Clearing is offered only when a custom directory is set. A blank value
                    // already means the default folder, so there is nothing to clear.
                    if (!(state.value as AppSettings).customSaveTreeUri.isBlank()) {
                        composer.startReplaceGroup(1361600538)
                        val viewModel = model
                        val modelChanged = composer.changedInstance(viewModel)
                        var clearFolder = composer.rememberedValue()
                        // Rebuilt only when the model changes or the slot is empty. Otherwise the
                        // earlier ViewModelAction is reused.
                        if (modelChanged || clearFolder === empty) {
                            clearFolder = ViewModelAction(viewModel, 2)
                            composer.updateRememberedValue(clearFolder)
                        }
                        composer.endReplaceGroup()
                        W0_2.m(
                            clearFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                            FormLambdas.restoreDefaultLambda, composer, 805306368, 510,
                        )
                    }
                    composer.endReplaceGroup()
                    composer.endNode()
                }
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val viewModel = model
                    val mutableState = state as MutableState<*>
                    // A fresh kind 0 instance is created on each call, sharing settings, state,
                    // launcher and model.
                    DeviceComposables.SectionCard(
                        "接收文件存储位置",
                        S.g_2.b(243378393, StorageSectionLambda(settings, mutableState, launcher, viewModel, 0), composer),
                        composer,
                        54,
                    )
                }
            }
        }
    }
}
