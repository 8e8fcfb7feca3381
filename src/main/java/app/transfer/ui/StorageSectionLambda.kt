package app.transfer.ui

import H.W0_2
import H.p3
import H.v3_2
import H.w3_2
import K.X0_2
import actions.SettingsClickAction
import androidx.compose.foundation.layout.LayoutWeightElement
import app.data.AppSettings
import theme.AppNavigator
import app.transfer3.MainViewModel
import app.transfer3.ViewModelAction

/**
 * Kind 0 draws the storage rows. Any other kind wraps a kind 0 copy in a SectionCard titled for
 * the receive location.
 */
class StorageSectionLambda(
    val settings: AppNavigator,
    state: K.f0_2<*>,
    val launcher: d.e_2<*>,
    val model: MainViewModel,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Kept as X0_2 for reading value. The wrapping branch casts it back to K.f0_2 to construct the
     * inner copy.
     */
    val state: X0_2<*> = state

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?) {
        when (kind) {
            0 -> {
                val composer = composerArg as K.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val verticalAlignment = W.b_2.l
                    val modifier = W.n_2.b
                    val pathRow = s.P_2.a(s.l_2.a, verticalAlignment, composer, 48)
                    val keyHash = composer.P
                    val locals = composer.n()
                    val materializedModifier = W.a_2.d(composer, modifier)
                    val nodeFactory = u0.i_2.b
                    val hasApplier = composer.a_3 is K.e_2
                    if (!hasApplier) {
                        K.d_2.A()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = u0.i_2.e
                    K.d_2.M(composer, setMeasurePolicy, pathRow)
                    val setLocals = u0.i_2.d
                    K.d_2.M(composer, setLocals, locals)
                    val setKeyHash = u0.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        androidx.lifecycle.V_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = u0.i_2.c
                    K.d_2.M(composer, setModifier, materializedModifier)
                    val folderIcon = N1.p_2.r()
                    val iconModifier = androidx.compose.foundation.layout.c_2.i(modifier, 18f)
                    val palette = settings
                    H.J0_2.a(folderIcon, null, iconModifier, palette.accent, composer, 432, 0)
                    val spacing = 8f
                    s.e_2.a(composer, androidx.compose.foundation.layout.c_2.m(spacing))
                    // A blank directory falls back to the public download folder
                    var receiveDir = (state.value as AppSettings).receiveDir
                    // Only the displayed text falls back. The stored setting stays blank, and the
                    // clear button check below reads that raw value.
                    if (receiveDir.isBlank()) {
                        receiveDir = "Download/ZenmeVo"
                    }
                    val typographyLocal = w3_2.a
                    val pathStyle = (composer.l(typographyLocal) as v3_2).n
                    val fontFamily = I0.q_2.c
                    // The weight must be greater than zero. With the constant 1.0 the check
                    // passes, and coerceAtMost leaves 1.0, so the path text takes the remaining
                    // row width.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    p3.b(
                        receiveDir, LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true), 0L, 0L, null, null, fontFamily,
                        0L, null, null, 0L, 2, false, 2, 0, null, pathStyle, composer, 0, 3120, 55228,
                    )
                    composer.r(true)
                    s.e_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, 6f))
                    val hintStyle = (composer.l(typographyLocal) as v3_2).o
                    p3.b(
                        "默认写入公共下载目录，无需任何存储权限。也可以指定一个自选目录。",
                        null, palette.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, hintStyle,
                        composer, 6, 0, 65530,
                    )
                    val buttonRow = s.P_2.a(s.i_2(spacing), W.b_2.k, composer, 6)
                    val buttonKeyHash = composer.P
                    val buttonLocals = composer.n()
                    val buttonModifier = W.a_2.d(composer, modifier)
                    if (!hasApplier) {
                        K.d_2.A()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, setMeasurePolicy, buttonRow)
                    K.d_2.M(composer, setLocals, buttonLocals)
                    if (composer.O || composer.K() != buttonKeyHash) {
                        androidx.lifecycle.V_2.w(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
                    }
                    K.d_2.M(composer, setModifier, buttonModifier)
                    composer.U(1361595462)
                    val pickLauncher = launcher
                    val launcherChanged = composer.i(pickLauncher)
                    var pickFolder = composer.K()
                    val empty = K.m_2.a
                    // The folder picker action is rebuilt only when the launcher changes or
                    // nothing is held yet. It is bound to that launcher.
                    if (launcherChanged || pickFolder === empty) {
                        pickFolder = SettingsClickAction(3, pickLauncher)
                        composer.e0(pickFolder)
                    }
                    composer.r(false)
                    W0_2.m(
                        pickFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                        SettingsLabels.pickFolderLabel, composer, 805306368, 510,
                    )
                    composer.U(1361597726)
                    // Clearing is offered only when a custom directory is set. A blank value
                    // already means the default folder, so there is nothing to clear.
                    if (!(state.value as AppSettings).receiveDir.isBlank()) {
                        composer.U(1361600538)
                        val viewModel = model
                        val modelChanged = composer.i(viewModel)
                        var clearFolder = composer.K()
                        // Rebuilt only when the model changes or the slot is empty. Otherwise the
                        // earlier ViewModelAction is reused.
                        if (modelChanged || clearFolder === empty) {
                            clearFolder = ViewModelAction(viewModel, 2)
                            composer.e0(clearFolder)
                        }
                        composer.r(false)
                        W0_2.m(
                            clearFolder as Function0<Unit>, null, false, null, null, null, null, null, null,
                            SettingsLabels.clearFolderLabel, composer, 805306368, 510,
                        )
                    }
                    composer.r(false)
                    composer.r(true)
                }
            }
            else -> {
                val composer = composerArg as K.q_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val viewModel = model
                    val mutableState = state as K.f0_2<*>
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
