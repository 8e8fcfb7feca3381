/*
 * Supplies composable content for two places, chosen by which constructor built it. Kind 0 draws a
 * device header inside a lazy list item. It passes the header the selected device, a Boolean from
 * menuState and two view model function references remembered in the composition. Kind 1 emits one
 * dropdown menu item per device in the list from state. Each item gets a remembered click action
 * tied to that device and to the two MutableStates. Both kinds skip all work when the composer
 * reports that nothing changed.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.compose.ComposeRuntime

import app.main.MainViewModel
import app.transfer.ui.MenuItems.DropdownMenuItem
import app.transfer.widgets.DeviceHeader

import kotlin.reflect.KFunction

import org.zenmevo.core.model.DeviceInfo

class DeviceMenuContent : (Any?, Any?, Any?) -> Any? {
    @JvmField val kind: Int
    /**
     * Holds a single nullable DeviceInfo for kind 0 and a List of DeviceInfo for kind 1.
     */
    @JvmField val state: State<*>
    @JvmField val viewModel: Any?
    @JvmField val menuState: State<*>

    /**
     * In this form, viewModel holds a MutableState, not a MainViewModel. Kind 1 casts it back
     * to MutableState when building each click action.
     */
    constructor(state: State<*>, viewModel: MutableState<*>, menuState: MutableState<*>) {
        kind = 1
        this.state = state
        this.viewModel = viewModel
        this.menuState = menuState
    }

    constructor(viewModel: MainViewModel, state: State<*>, menuState: State<*>) {
        kind = 0
        this.viewModel = viewModel
        this.state = state
        this.menuState = menuState
    }

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val itemScope = scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // nothing changed and the composer may skip this group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val device = state.value as DeviceInfo?
                    val scanning = menuState.value as Boolean
                    // Each remembered value sits in its own replace group, so rememberedValue
                    // reads the slot of that group. The start and end calls must stay paired.
                    composer.startReplaceGroup(-618996804)
                    val devicesViewModel = viewModel as MainViewModel
                    val vmChanged = composer.changedInstance(devicesViewModel)
                    var refresh = composer.rememberedValue()
                    // The reference is rebuilt only when a different view model instance arrives
                    // or the slot is still empty. As a result, DeviceHeader gets the same object
                    // across recompositions.
                    if (vmChanged || refresh === empty) {
                        refresh = devicesViewModel::refreshProbe
                        composer.updateRememberedValue(refresh)
                    }
                    val refreshFunction = refresh as KFunction<*>
                    composer.endReplaceGroup()
                    val onRefresh = refreshFunction as () -> Any?
                    composer.startReplaceGroup(-618996225)
                    // setDiscoverable is cached the same way, under a separate group key so that
                    // the two remembered references do not share a slot.
                    val discoverableViewModel = viewModel as MainViewModel
                    val vmChangedAgain = composer.changedInstance(discoverableViewModel)
                    var setDiscoverable = composer.rememberedValue()
                    if (vmChangedAgain || setDiscoverable === empty) {
                        setDiscoverable = discoverableViewModel::setDiscoverable
                        composer.updateRememberedValue(setDiscoverable)
                    }
                    val setDiscoverableFunction = setDiscoverable as KFunction<*>
                    composer.endReplaceGroup()
                    DeviceHeader(device, scanning, onRefresh, setDiscoverableFunction as (Any?) -> Any?, composer, 0)
                }
                return Unit
            }
            else -> {
                val columnScope = scopeArg as ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // nothing changed and the composer may skip this group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // An empty list emits no menu items. Otherwise each device gets its own label
                    // lambda, click group and DropdownMenuItem call, in list order.
                    for (info in state.value as List<DeviceInfo>) {
                        val text = ComposeRuntime.rememberComposableLambda(1880514126, DeviceLabel(info, 1), composer)
                        composer.startReplaceGroup(1628158623)
                        val infoChanged = composer.changed(info)
                        var onClick = composer.rememberedValue()
                        // composer.changed compares info with the value stored on the previous
                        // pass, so a ClickAction is built again only for a device that differs.
                        if (infoChanged || onClick === empty) {
                            onClick = ClickAction(info, viewModel as MutableState<*>, menuState as MutableState<*>, 4)
                            composer.updateRememberedValue(onClick)
                        }
                        val select = onClick as () -> Any?
                        composer.endReplaceGroup()
                        DropdownMenuItem(text, select, null, null, null, false, null, null, null, composer, 6)
                    }
                }
                return Unit
            }
        }
    }
}
