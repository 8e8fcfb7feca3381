/*
 * Draws one of nine Compose content blocks, chosen by kind and fed by target: the main screen, an
 * app root, a snackbar host, several text labels and two text buttons. Each branch first checks
 * the changed flags and skips its group when the composer allows it. The kind 1 root fetches
 * MainViewModel from the nearest ViewModelStoreOwner, starts a remembered MainEffect and applies
 * AppTheme. It then wraps a new ComposeScreen of kind 0 around that view model, so the main screen
 * is drawn inside the theme. Click actions are kept in replaceable groups, so the same object is
 * reused across recompositions until its inputs change.
 */
package app.ui

import android.view.View
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import app.main.MobileTab
import app.main.MainViewModel
import app.main.StateAction
import app.transfer.ui.ButtonContent
import androidx.lifecycle.viewmodel.CreationExtras
import app.lifecycle.ViewModelLookup
import app.compose.ComposeRuntime
import androidx.compose.material3.SnackbarHostState
import app.compose.Material3
import androidx.compose.material3.Typography
import org.zenmevo.MainActivity
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.ReceivedFileItem
import app.pairing.PairingResult
import androidx.compose.ui.platform.LocalView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.compose.endGroup
import app.compose.isSkipping
import androidx.compose.runtime.State
import app.theme.AppTheme
import app.data.AppSettings

/**
 * Composable content blocks; [kind] selects which block is drawn for [target].
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class ComposeScreen(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Function2<Any?, Any?, Unit> {
    /**
     * The composer and the changed bitmask arrive untyped and are cast in each branch, so an
     * argument or target of the wrong type throws ClassCastException; kinds 0 to 7 each have a
     * branch and any other value draws the pairing title.
     */
    override fun invoke(composer: Any?, changed: Any?) {
        // Composer.Empty is what rememberedValue returns for a slot that was never written; kinds
        // 1, 5 and 7 compare against it to decide when to create and store a value.
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val uiComposer = composer as Composer
                // Only the low two bits of changed are tested: for changed 6, 6 and 3 gives 2, so
                // the block is skipped if the composer is skipping; for changed 0 the result is 0
                // and the block is drawn.
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    MainScreen.content(target as MainViewModel, uiComposer, 0)
                }
            }
            1 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // Every group key here must stay the same between compositions, and each start
                    // is closed by endGroup(false) in nesting order.
                    uiComposer.startReplaceGroup(1729797275)
                    uiComposer.startReplaceGroup(-584162872)
                    // The owner comes first from the composition local and, if that is null, from
                    // the view tree of the current View; if both are null the check below throws.
                    var owner = uiComposer.consume(ViewModelLookup.LocalViewModelStoreOwner) as ViewModelStoreOwner?
                    if (owner == null) {
                        // This group is entered only when the local gave null, so the conditional
                        // consume stays inside its own group.
                        uiComposer.startReplaceGroup(1382572291)
                        owner = (uiComposer.consume(LocalView) as View).findViewTreeViewModelStoreOwner()
                        uiComposer.endGroup(false)
                    }
                    uiComposer.endGroup(false)
                    if (owner == null) {
                        throw IllegalStateException(
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString()
                        )
                    }
                    // hasDefaults decides both the creation extras and which factory builds the
                    // model; an owner without a default factory gets CreationExtras.Empty.
                    val hasDefaults = owner is HasDefaultViewModelProviderFactory
                    val extras: CreationExtras = if (hasDefaults) {
                        (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                    } else {
                        CreationExtras.Empty
                    }
                    val modelClass = MainViewModel::class
                    uiComposer.startReplaceGroup(1673618944)
                    val provider: ViewModelProvider
                    if (hasDefaults) {
                        val store = owner.viewModelStore
                        val factory = (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
                        provider = ViewModelProvider(store, factory, extras)
                    } else {
                        // In this branch hasDefaults is false, so factory always resolves to
                        // ViewModelLookup.defaultFactory and fallbackExtras to
                        // CreationExtras.Empty.
                        val factory = if (hasDefaults) {
                            (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
                        } else {
                            ViewModelLookup.defaultFactory
                        }
                        val fallbackExtras: CreationExtras = if (hasDefaults) {
                            (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                        } else {
                            CreationExtras.Empty
                        }
                        provider = ViewModelProvider((owner as HasDefaultViewModelProviderFactory as ViewModelStoreOwner).viewModelStore, factory, fallbackExtras)
                    }
                    val qualifiedName = modelClass.qualifiedName
                    // KClass.qualifiedName is null only for local and anonymous classes, which
                    // have no name to build the key from.
                    if (qualifiedName == null) {
                        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString())
                    }
                    // For example, this gives
                    // "androidx.lifecycle.ViewModelProvider.DefaultKey:app.main.MainViewModel".
                    // Every lookup in the same store uses this key, so each one returns the same
                    // instance.
                    val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
                    // get returns the instance already stored under key in the owner's store, or
                    // builds one with the chosen factory and extras and stores it there.
                    val model = provider.get(key, modelClass.java)
                    uiComposer.endGroup(false)
                    uiComposer.endGroup(false)
                    val viewModel = model as MainViewModel
                    // The collected settings value is cast to AppSettings below to choose the
                    // theme.
                    val state = ComposeRuntime.collectAsState(viewModel.settings, uiComposer)
                    val systemDark = ComposeRuntime.isSystemInDarkTheme(uiComposer)
                    uiComposer.startReplaceableGroup(-1294613884)
                    val activity = target as MainActivity
                    // Both changedInstance calls run because or does not short-circuit, so each
                    // comparison is made on every pass; a new MainEffect is built when the
                    // activity or view model instance differs, or when the slot is still empty.
                    val invalid = uiComposer.changedInstance(activity) or uiComposer.changedInstance(viewModel)
                    var effect = uiComposer.rememberedValue()
                    if (invalid || effect === empty) {
                        effect = MainEffect(activity, viewModel, null)
                        uiComposer.updateRememberedValue(effect)
                    }
                    val block = effect as Function2<*, *, *>
                    uiComposer.endGroup(false)
                    ComposeRuntime.launchedEffect(uiComposer, block, viewModel)
                    // A null darkTheme falls back to the system setting: darkTheme false gives a
                    // light theme even when systemDark is true, while null with systemDark true
                    // gives a dark one.
                    val darkMode = (state.value as AppSettings).darkTheme
                    // The content lambda is ComposeScreen kind 0 around the fetched view model,
                    // which calls MainScreen.content.
                    AppTheme.apply(
                        darkMode ?: systemDark,
                        ComposeRuntime.rememberComposableLambda(-1284553911, ComposeScreen(0, viewModel), uiComposer),
                        uiComposer,
                        48,
                    )
                }
            }
            2 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // target must be a SnackbarHostState.
                    Material3.snackbarHost(target as SnackbarHostState, null, null, uiComposer, 6)
                }
            }
            3 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // Draws the tab label using the labelSmall style of the current typography.
                    Material3.text(
                        (target as MobileTab).label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, (uiComposer.consume(Material3.LocalTypography) as Typography).labelSmall, uiComposer, 0, 0,
                        65534,
                    )
                }
            }
            4 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // A non-null DeviceInfo in the State selects the first fixed string and null
                    // selects the second; reading value here makes this block depend on that
                    // State.
                    Material3.text(
                        if ((target as State<*>).value as DeviceInfo? != null) {
                            "\u8f93\u5165\u5c40\u57df\u7f51\u5373\u65f6\u6d88\u606f\u2026"
                        } else {
                            "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u5bf9\u7aef"
                        },
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(Material3.LocalTypography) as Typography).bodySmall, uiComposer, 0, 0, 65534,
                    )
                }
            }
            5 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // The StateAction is built only while the slot is empty, so it keeps the
                    // MutableState from the first composition.
                    uiComposer.startReplaceableGroup(-1922684362)
                    var action = uiComposer.rememberedValue()
                    if (action === empty) {
                        action = StateAction(target as MutableState<Any?>, 4)
                        uiComposer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Unit
                    uiComposer.endGroup(false)
                    Material3.textButton(
                        onClick, null, false, null, null, null, null, null, null, ButtonContent.cancelDialog,
                        uiComposer, 805306374, 510,
                    )
                }
            }
            6 -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    // Three parts are joined with no separator, so savedPath sits directly between
                    // the two fixed strings.
                    Material3.text(
                        listOf(
                            "\u4ec5\u5220\u9664\u8fd9\u6761\u63a5\u6536\u8bb0\u5f55\uff0c\u6587\u4ef6\u672c\u8eab\u4fdd\u7559\u5728 ",
                            (target as ReceivedFileItem).savedPath,
                            "\uff0c\u4ecd\u53ef\u5728\u6587\u4ef6\u7ba1\u7406\u5668\u6216\u76f8\u518c\u91cc\u627e\u5230\u3002",
                        ).joinToString(""),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(Material3.LocalTypography) as Typography).bodySmall, uiComposer, 0, 0, 65534,
                    )
                }
            }
            7 -> {
                val uiComposer = composer as Composer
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
                    uiComposer.endGroup(false)
                    Material3.textButton(
                        onClick, null, false, null, null, null, null, null, null, app.transfer.ui.ConfirmLambdas.confirmLambda,
                        uiComposer, 805306368, 510,
                    )
                }
            }
            else -> {
                val uiComposer = composer as Composer
                if (((changed as Number).toInt() and 3) == 2 && uiComposer.isSkipping()) {
                    uiComposer.skipToGroupEnd()
                } else {
                    Material3.text(
                        if ((target as PairingResult).direction == "incoming") {
                            "\u6536\u5230\u914d\u5bf9\u8bf7\u6c42"
                        } else {
                            "\u5b89\u5168\u914d\u5bf9\u6838\u5bf9\u7801"
                        },
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (uiComposer.consume(Material3.LocalTypography) as Typography).titleMedium, uiComposer, 0, 0, 65534,
                    )
                }
            }
        }
    }
}
