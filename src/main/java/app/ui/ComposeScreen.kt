package app.ui

import activity.BaseActivity
import android.view.View
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import app.transfer3.LabelItem
import app.transfer3.MainViewModel
import app.transfer3.StateAction
import callbacks.CallbackAction
import chat.ChatButtonContent
import chat.DialogButtonContent
import defaults.EmptyExtras
import extras.Extras
import factories.DefaultFactory
import flows.FlowStates
import lambdas.ComposableLambdas
import material.MessageData
import material.Texts
import material.TypeScale
import material.TypeScaleLocal
import material.Widgets
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.ReceivedFileItem
import owners.LocalOwners
import pairing.PairingPrompt
import platform.PlatformLocals
import providers.ModelProvider
import runtime.ComposerConstants
import runtime.Effects
import runtime.MutableValueState
import runtime.UiComposer
import runtime.ValueState
import screens.MainScreen
import systemui.SystemTheme
import theme.AppTheme
import uistate.ScreenState
import viewmodels.ModelProviderCore

/**
 * Composable content blocks; [kind] selects which block is drawn for [target].
 */
class ComposeScreen(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changed: Any?) {
        val empty = ComposerConstants.empty
        when (kind) {
            0 -> {
                val uiComposer = composer as UiComposer
                // This check recurs in every branch. When the low two bits of changed equal 2 and
                // the composer is skipping, the inputs are unchanged and the group is skipped
                // instead of redrawn.
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    MainScreen.content(target as MainViewModel, uiComposer, 0)
                }
            }
            1 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // Every group key here must stay the same between compositions, and each start
                    // is closed by end(false) in nesting order.
                    uiComposer.startReplaceGroup(1729797275)
                    uiComposer.startReplaceGroup(-584162872)
                    // The owner comes from the composition local first, then from the view tree.
                    // If neither gives one, composition fails.
                    var owner = uiComposer.consume(LocalOwners.viewModelStoreOwner) as ViewModelStoreOwner?
                    if (owner == null) {
                        uiComposer.startReplaceGroup(1382572291)
                        owner = (uiComposer.consume(PlatformLocals.view) as View).findViewTreeViewModelStoreOwner()
                        uiComposer.end(false)
                    }
                    uiComposer.end(false)
                    if (owner == null) {
                        throw IllegalStateException(
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString()
                        )
                    }
                    // This flag decides whether the factory and extras come from the activity or
                    // from the plain defaults.
                    val hasDefaults = owner is HasDefaultViewModelProviderFactory
                    val extras: Extras = if (hasDefaults) {
                        (owner as BaseActivity).defaultExtras()
                    } else {
                        EmptyExtras.instance
                    }
                    val modelClass = MainViewModel::class
                    uiComposer.startReplaceGroup(1673618944)
                    val provider: ModelProvider
                    if (hasDefaults) {
                        val store = (owner as BaseActivity).modelStore()
                        val factory = (owner as BaseActivity).factoryLazy.value as ViewModelProvider.Factory
                        provider = ModelProvider(store, factory, extras)
                    } else {
                        val factory = if (hasDefaults) {
                            (owner as BaseActivity).factoryLazy.value as ViewModelProvider.Factory
                        } else {
                            DefaultFactory.instance
                        }
                        val fallbackExtras: Extras = if (hasDefaults) {
                            (owner as BaseActivity).defaultExtras()
                        } else {
                            EmptyExtras.instance
                        }
                        provider = ModelProvider((owner as BaseActivity).modelStore(), factory, fallbackExtras)
                    }
                    val qualifiedName = modelClass.qualifiedName
                    // Kotlin returns a null qualified name for local and anonymous classes, so
                    // such classes cannot be keyed here.
                    if (qualifiedName == null) {
                        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString())
                    }
                    // For example, this gives
                    // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.transfer3.MainViewModel".
                    // Every lookup in the same store uses this key, so each one returns the same
                    // instance.
                    val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
                    val model = (provider.core as ModelProviderCore).get(modelClass, key)
                    // These two calls close group 1673618944 and then the outer group 1729797275.
                    uiComposer.end(false)
                    uiComposer.end(false)
                    val viewModel = model as MainViewModel
                    val state = FlowStates.collect(viewModel.uiState, uiComposer)
                    val systemDark = SystemTheme.isDark(uiComposer)
                    uiComposer.startReplaceableGroup(-1294613884)
                    val activity = target as MainActivity
                    // The effect is rebuilt when the activity or view model instance changes. On
                    // first composition the remembered slot holds the empty marker.
                    val invalid = uiComposer.changedInstance(activity) or uiComposer.changedInstance(viewModel)
                    var effect = uiComposer.rememberedValue()
                    if (invalid || effect === empty) {
                        effect = MainEffect(activity, viewModel, null)
                        uiComposer.updateRememberedValue(effect)
                    }
                    val block = effect as Function2<*, *, *>
                    uiComposer.end(false)
                    // The effect launch is keyed on the view model.
                    Effects.launch(uiComposer, block, viewModel)
                    // A null darkMode means the screen state has no preference, so the system
                    // setting is used.
                    val darkMode = (state.value as ScreenState).darkMode
                    AppTheme.apply(
                        darkMode ?: systemDark,
                        ComposableLambdas.create(-1284553911, ComposeScreen(0, viewModel), uiComposer),
                        uiComposer,
                        48,
                    )
                }
            }
            2 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    Widgets.messageBar(target as MessageData, null, null, uiComposer, 6)
                }
            }
            3 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    Texts.text(
                        (target as LabelItem).text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, (uiComposer.consume(TypeScaleLocal.local) as TypeScale).labelSmall, uiComposer, 0, 0,
                        65534,
                    )
                }
            }
            4 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // The first label is used when the state holds a DeviceInfo, and the second
                    // when it holds null.
                    Texts.text(
                        if ((target as ValueState).value as DeviceInfo? != null) {
                            "\u8f93\u5165\u5c40\u57df\u7f51\u5373\u65f6\u6d88\u606f\u2026"
                        } else {
                            "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u5bf9\u7aef"
                        },
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(TypeScaleLocal.local) as TypeScale).bodySmall, uiComposer, 0, 0, 65534,
                    )
                }
            }
            5 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    uiComposer.startReplaceableGroup(-1922684362)
                    // The remembered slot has no key, so the action built on first composition is
                    // reused for as long as this group stays in the composition.
                    var action = uiComposer.rememberedValue()
                    if (action === empty) {
                        action = StateAction(target as MutableValueState, 4)
                        uiComposer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    uiComposer.end(false)
                    Widgets.textButton(
                        onClick, null, false, null, null, null, null, null, null, ChatButtonContent.content,
                        uiComposer, 805306374, 510,
                    )
                }
            }
            6 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    Texts.text(
                        org.bouncycastle.pqc.jcajce.provider.bike.a_2.b(
                            "\u4ec5\u5220\u9664\u8fd9\u6761\u63a5\u6536\u8bb0\u5f55\uff0c\u6587\u4ef6\u672c\u8eab\u4fdd\u7559\u5728 ",
                            (target as ReceivedFileItem).savedPath,
                            "\uff0c\u4ecd\u53ef\u5728\u6587\u4ef6\u7ba1\u7406\u5668\u6216\u76f8\u518c\u91cc\u627e\u5230\u3002",
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(TypeScaleLocal.local) as TypeScale).bodySmall, uiComposer, 0, 0, 65534,
                    )
                }
            }
            7 -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    uiComposer.startReplaceableGroup(2147244575)
                    val callback = target as (Any?) -> Any?
                    val callbackChanged = uiComposer.changed(callback)
                    var action = uiComposer.rememberedValue()
                    if (callbackChanged || action === empty) {
                        action = CallbackAction(1, callback)
                        uiComposer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    uiComposer.end(false)
                    Widgets.textButton(
                        onClick, null, false, null, null, null, null, null, null, DialogButtonContent.content,
                        uiComposer, 805306368, 510,
                    )
                }
            }
            else -> {
                val uiComposer = composer as UiComposer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    Texts.text(
                        if ((target as PairingPrompt).direction == "incoming") {
                            "\u6536\u5230\u914d\u5bf9\u8bf7\u6c42"
                        } else {
                            "\u5b89\u5168\u914d\u5bf9\u6838\u5bf9\u7801"
                        },
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(TypeScaleLocal.local) as TypeScale).titleMedium, uiComposer, 0, 0, 65534,
                    )
                }
            }
        }
    }
}
