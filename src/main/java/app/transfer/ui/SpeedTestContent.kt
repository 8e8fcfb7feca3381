/*
 * Builds the LAN speed-test card. Variant 0 emits the card's content column, and any other variant
 * wraps a fresh variant-0 instance inside Material3.card. The column stacks a title row, a hint
 * text, a box holding the device button and its dropdown, and a row of duration chips. Below them
 * comes one of two blocks: while the SpeedTestResult in speedTestState is active, a stop button,
 * progress bar and status text; otherwise a start button. The constructor fields supply all data.
 * speedTestState and devices are only read here, while menuExpanded, selectedDeviceId and
 * durationState are handed to the remembered actions and menu content. Every startReusableNode is
 * closed by endNode in nesting order, and every startReplaceGroup by endReplaceGroup, which keeps
 * the composer's slots aligned between passes.
 */
package app.transfer.ui

import app.compose.ButtonColorsAdapter
import app.compose.Material3
import androidx.compose.material3.Typography
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Applier
import androidx.compose.ui.Modifier
import androidx.compose.material3.ColorScheme
import app.theme.packed
import app.compose.LayoutModifiers
import app.ui.SpeedTestProgress
import org.zenmevo.core.model.DeviceInfo
import app.ui.SpeedTestLambda
import app.server.TransferPhase
import app.server.SpeedTestResult
import app.theme.AppPalette
import app.theme.Dimens
import app.main.MainViewModel
import app.ui.MutableStateAction
import app.main.ViewModelAction
import app.compose.ComposeRuntime
import app.compose.ComposeNodeProperties
import app.compose.Layouts
import app.compose.SpacedArrangement
import app.compose.Shapes
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import app.compose.PackedColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Speed

/**
 * Each field keeps one constructor argument as given. variant picks the branch in invoke, and the
 * else branch passes every other field unchanged to the inner variant-0 instance.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class SpeedTestContent(
    colors: AppPalette,
    viewModel: MainViewModel,
    speedTestState: State<*>,
    device: DeviceInfo?,
    devices: State<*>,
    menuExpanded: MutableState<Any?>,
    selectedDeviceId: MutableState<Any?>,
    durationState: MutableIntState,
    variant: Int,
) : Function3<Any?, Any?, Any?, Any> {
    @JvmField val variant: Int = variant
    @JvmField val colors: AppPalette = colors
    @JvmField val viewModel: MainViewModel = viewModel
    @JvmField val speedTestState: State<*> = speedTestState
    @JvmField val device: DeviceInfo? = device
    @JvmField val devices: State<*> = devices
    /**
     * Read as a Boolean to pass to the dropdown, and captured by the two remembered
     * MutableStateAction values built with 10 and 11.
     */
    @JvmField val menuExpanded: MutableState<Any?> = menuExpanded
    /**
     * In this file it is only passed on to DeviceMenuContent.
     */
    @JvmField val selectedDeviceId: MutableState<Any?> = selectedDeviceId
    /**
     * Each duration chip reads this to decide whether it is selected. It is also captured by each
     * SelectDurationAction and by the start ClickAction.
     */
    @JvmField val durationState: MutableIntState = durationState

    /**
     * composerParam must be a Composer and changedParam a Number, as in the row content. Every
     * path returns Unit.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any {
        when (variant) {
            0 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // The body runs unless the 0x11 bits of changed are exactly 16 and composer.skipping is
                // also true. In that case composer.skipToGroupEnd() at the end runs instead.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val modifier = Modifier
                    // 卡片内容列
                    val cardModifier = LayoutModifiers.padding(modifier.fillMaxWidth(1.0f), 14f)
                    // Children of the card content are spaced 10 apart and start-aligned. The
                    // column itself fills the full width with a padding of 14.
                    val columnPolicy = Layouts.columnMeasurePolicy(SpacedArrangement(10f), Alignment.Start, composer, 6)
                    val columnKey = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnModifier = ComposeRuntime.materializeModifier(composer, cardModifier)
                    // This one factory creates all four layout nodes in this branch: the column,
                    // the title row, the box and the duration row.
                    val nodeFactory = ComposeNodeProperties.constructor
                    // Computed once and checked again by each of the four layout blocks below.
                    // Each block throws NullPointerException after ComposeRuntime.invalidApplier() when it is false.
                    val hasApplier = composer.applier is Applier
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    // This column node stays open until the endNode just before the return. Every
                    // node emitted in between becomes its descendant.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The four node setters are fetched once here and reused for the three nested
                    // nodes below.
                    val setMeasurePolicy = ComposeNodeProperties.setMeasurePolicy
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = ComposeNodeProperties.setResolvedCompositionLocals
                    ComposeRuntime.updateNode(composer, setLocals, columnLocals)
                    val setCompositeKeyHash = ComposeNodeProperties.setCompositeKeyHash
                    // Runs on the pass where composer.inserting is true, or when the value read back no
                    // longer equals columnKey.
                    if (composer.inserting || composer.rememberedValue() != columnKey) {
                        ComposeRuntime.updateCompositeKeyHash(columnKey, composer, columnKey, setCompositeKeyHash)
                    }
                    val setModifier = ComposeNodeProperties.setModifier
                    ComposeRuntime.updateNode(composer, setModifier, columnModifier)

                    // 标题行：图标 + 标题
                    val titleRowPolicy = Layouts.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                    val titleRowKey = composer.compoundKeyHash
                    val titleRowLocals = composer.currentCompositionLocalMap
                    val titleRowModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, titleRowPolicy)
                    ComposeRuntime.updateNode(composer, setLocals, titleRowLocals)
                    if (composer.inserting || composer.rememberedValue() != titleRowKey) {
                        ComposeRuntime.updateCompositeKeyHash(titleRowKey, composer, titleRowKey, setCompositeKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, titleRowModifier)
                    val icon = Icons.Outlined.Speed
                    val iconModifier = LayoutModifiers.size(modifier, 18f)
                    // The icon has no content description, is tinted with colors.primary and is 18
                    // in size.
                    Material3.icon(icon, null, iconModifier, colors.primary.packed, composer, 432, 0)
                    val spacing = 8f
                    // An 8-wide gap separates icon and title. The same spacing value later sets
                    // the gap between duration chips.
                    Layouts.spacer(composer, LayoutModifiers.width(spacing))
                    val typography = Material3.LocalTypography
                    val titleStyle = (composer.consume(typography) as Typography).titleSmall
                    Material3.text("局域网链路测速", null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 65534)
                    // Closes the title row, so the hint text below is placed directly in the
                    // column.
                    composer.endNode()
                    // Each style is looked up through composer.consume(LocalTypography):
                    // titleSmall for the title, and labelSmall for the hint and the status line.
                    val hintStyle = (composer.consume(typography) as Typography).labelSmall
                    val secondaryText = colors.textSecondary.packed
                    Material3.text("前一半时间测下行、后一半测上行，每 250ms 采样一次。数据不落盘、不校验、纯粹压链路。",
                        null, secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, hintStyle,
                        composer, 6, 0, 65530)

                    // 设备选择按钮与下拉菜单
                    val boxPolicy = Layouts.boxMeasurePolicy(Alignment.TopStart, false)
                    val boxKey = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, boxPolicy)
                    ComposeRuntime.updateNode(composer, setLocals, boxLocals)
                    if (composer.inserting || composer.rememberedValue() != boxKey) {
                        ComposeRuntime.updateCompositeKeyHash(boxKey, composer, boxKey, setCompositeKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, boxModifier)
                    // false when the device list is empty or a test is active. For example, two
                    // devices with isActive false give true. devices.value must be a List and
                    // speedTestState.value a SpeedTestResult, or the casts throw.
                    val deviceSelectable = !(devices.value as List<*>).isEmpty() &&
                        !(speedTestState.value as SpeedTestResult).isActive
                    val selectShape = Shapes.rounded(Dimens.buttonCorner.value)
                    val selectModifier = modifier.fillMaxWidth(1.0f)
                    // On the first pass rememberedValue returns Composer.Empty, so the action is
                    // built and stored once. Later passes get that same instance back and pass it
                    // to the button.
                    composer.startReplaceGroup(-1131862161)
                    var openMenu = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (openMenu == empty) {
                        openMenu = MutableStateAction(menuExpanded, 10)
                        composer.updateRememberedValue(openMenu)
                    }
                    val onOpenMenu = openMenu as Function0<Unit>
                    composer.endReplaceGroup()
                    // The button's content is a remembered composable lambda that draws
                    // ProbeStatusContent for device, which may be null.
                    Material3.outlinedButton(onOpenMenu, selectModifier, deviceSelectable, selectShape, null, null, null, null, null,
                        ComposeRuntime.rememberComposableLambda(574759886, ProbeStatusContent(2, device), composer), composer, 805306422, 496)
                    // menuExpanded.value must be a Boolean. It is passed as the dropdown's first
                    // argument, next to the remembered action built with 11.
                    val expanded = menuExpanded.value as Boolean
                    composer.startReplaceGroup(-1131842960)
                    var dismissMenu = composer.rememberedValue()
                    if (dismissMenu == empty) {
                        dismissMenu = MutableStateAction(menuExpanded, 11)
                        composer.updateRememberedValue(dismissMenu)
                    }
                    val onDismissMenu = dismissMenu as Function0<Unit>
                    composer.endReplaceGroup()
                    val devicesState = devices
                    // Menu content comes from DeviceMenuContent, which receives devices,
                    // selectedDeviceId and menuExpanded.
                    Material3.dropdownMenu(expanded, onDismissMenu, null, 0L, null, null, null, 0L, 0.0f, 0.0f, null,
                        ComposeRuntime.rememberComposableLambda(-881833157, DeviceMenuContent(devicesState, selectedDeviceId, menuExpanded), composer),
                        composer, 48, 48)
                    // Closes the box, which holds both the device button and the dropdown menu.
                    composer.endNode()

                    // 时长选项
                    val durationRowPolicy = Layouts.rowMeasurePolicy(SpacedArrangement(spacing), Alignment.Top, composer, 6)
                    val durationRowKey = composer.compoundKeyHash
                    val durationRowLocals = composer.currentCompositionLocalMap
                    val durationRowModifier = ComposeRuntime.materializeModifier(composer, modifier)
                    if (!hasApplier) {
                        ComposeRuntime.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.updateNode(composer, setMeasurePolicy, durationRowPolicy)
                    ComposeRuntime.updateNode(composer, setLocals, durationRowLocals)
                    if (composer.inserting || composer.rememberedValue() != durationRowKey) {
                        ComposeRuntime.updateCompositeKeyHash(durationRowKey, composer, durationRowKey, setCompositeKeyHash)
                    }
                    ComposeRuntime.updateNode(composer, setModifier, durationRowModifier)
                    // One replace group wraps the whole chip loop, so the chips' slots sit
                    // together under a single key.
                    composer.startReplaceGroup(-1131825406)
                    val durationState = this.durationState
                    // Each element of durationOptions must be a Number. If it has no entries, the
                    // loop does not run and the row stays empty.
                    for (option in durationOptions) {
                        val seconds = (option as Number).toInt()
                        // Marked selected when durationState.intValue equals this option's seconds.
                        val selected = durationState.intValue == seconds
                        // Passed as the chip's enabled argument. It is false while a test is
                        // active.
                        val enabled = !(speedTestState.value as SpeedTestResult).isActive
                        // With a weight of 1.0 the check passes and coerceAtMost keeps 1.0. Every
                        // chip therefore gets the same weight, with fill set to true.
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        val weight = 1.0f.coerceAtMost(Float.MAX_VALUE)
                        val element = UiBridges.weight(weight, true)
                        composer.startReplaceGroup(1058955402)
                        // changed(seconds) runs on every pass before rememberedValue, so the slot
                        // reads keep a fixed order. When seconds differs from the stored value, a
                        // new SelectDurationAction replaces the old one.
                        val secondsChanged = composer.changed(seconds)
                        var selectDuration = composer.rememberedValue()
                        if (secondsChanged || selectDuration == empty) {
                            selectDuration = SelectDurationAction(seconds, durationState)
                            composer.updateRememberedValue(selectDuration)
                        }
                        val onSelect = selectDuration as Function0<Unit>
                        composer.endReplaceGroup()
                        // The chip's label is the remembered lambda for SecondsLabel of this
                        // option's seconds.
                        Material3.filterChip(selected, onSelect, ComposeRuntime.rememberComposableLambda(-2045098464, SecondsLabel(seconds), composer), element,
                            enabled, null, null, null, null, null, null, null, composer, 384, 0, 4064)
                    }
                    // Ends the loop's group. The endNode after it closes the duration row.
                    composer.endReplaceGroup()
                    composer.endNode()

                    // isActive chooses between two replace groups with different keys. Switching
                    // between running and idle replaces that group's slots instead of reusing
                    // them.
                    val running = (speedTestState.value as SpeedTestResult).isActive
                    if (running) {
                        // 测速中：停止按钮、进度条和状态文字
                        composer.startReplaceGroup(-751104009)
                        val transparent = PackedColors.unspecified
                        // Only the first color slot gets colors.danger.packed; the other three are
                        // transparent.
                        val stopColors = ButtonColorsAdapter.defaults(composer.consume(Material3.LocalColorScheme) as ColorScheme)
                            .copy(colors.danger.packed, transparent, transparent, transparent)
                        val stopShape = Shapes.rounded(Dimens.buttonCorner.value)
                        val stopModifier = modifier.fillMaxWidth(1.0f)
                        composer.startReplaceGroup(668508309)
                        // The stop action is rebuilt only when nothing is stored yet or when
                        // viewModel is a different instance.
                        val viewModelChanged = composer.changedInstance(viewModel)
                        var stop = composer.rememberedValue()
                        if (viewModelChanged || stop == empty) {
                            stop = ViewModelAction(viewModel, 4)
                            composer.updateRememberedValue(stop)
                        }
                        val onStop = stop as Function0<Unit>
                        composer.endReplaceGroup()
                        Material3.button(onStop, stopModifier, false, stopShape, stopColors, null, null, null, null,
                            ToggleLambdas.stopTestLambda, composer, 805306416, 484)
                        // A spacer of height 2 separates the stop button from the progress bar.
                        Layouts.spacer(composer, LayoutModifiers.height(modifier, 2f))
                        composer.startReplaceGroup(668528765)
                        // SpeedTestProgress is keyed on the state object itself, not on its
                        // current value. It is rebuilt only when a different speedTestState is
                        // passed in.
                        val stateChanged = composer.changed(speedTestState)
                        var progress = composer.rememberedValue()
                        if (stateChanged || progress == empty) {
                            val mutableSpeedTestState = speedTestState
                            progress = SpeedTestProgress(4, mutableSpeedTestState)
                            composer.updateRememberedValue(progress)
                        }
                        val progressProvider = progress as Function0<Unit>
                        composer.endReplaceGroup()
                        // The progress bar fills the full width and is 4 high.
                        val progressModifier = LayoutModifiers.height(modifier.fillMaxWidth(1.0f), 4f)
                        composer.startReplaceGroup(668540479)
                        // SpeedTestLambda(17) has no key, so it is created on the first pass and
                        // then reused.
                        var stopIndicator = composer.rememberedValue()
                        if (stopIndicator == empty) {
                            stopIndicator = SpeedTestLambda(17)
                            composer.updateRememberedValue(stopIndicator)
                        }
                        val drawStopIndicator = stopIndicator as Function1<Any?, Unit>
                        composer.endReplaceGroup()
                        Material3.linearProgressIndicator(progressProvider, progressModifier, colors.primary.packed, 0L, 0, 0.0f, drawStopIndicator,
                            composer, 1572912, 56)
                        // Any phase other than TransferPhase.DOWNLOAD shows the upload text.
                        val phaseText = if ((speedTestState.value as SpeedTestResult).phase == TransferPhase.DOWNLOAD)
                            "正在测下行" else "正在测上行"
                        // Elapsed time is shown with one decimal, and the duration uses integer
                        // division by 1000. For example, elapsedMs 3400 and durationMs 10500
                        // during DOWNLOAD give "正在测下行 · 3.4s / 10s".
                        val status = phaseText + " · " + String.format("%.1fs / %ds",
                            (speedTestState.value as SpeedTestResult).elapsedMs / 1000.0,
                            (speedTestState.value as SpeedTestResult).durationMs / 1000)
                        val statusStyle = (composer.consume(Material3.LocalTypography) as Typography).labelSmall
                        Material3.text(status, null, colors.textSecondary.packed, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, statusStyle, composer, 0, 0, 65530)
                        composer.endReplaceGroup()
                    } else {
                        // 空闲：开始按钮，需先选中设备
                        composer.startReplaceGroup(-749626921)
                        // Passed as the start button's third argument. It is false when no device
                        // is chosen.
                        val hasDevice = device != null
                        val startShape = Shapes.rounded(Dimens.buttonCorner.value)
                        val startModifier = modifier.fillMaxWidth(1.0f)
                        composer.startReplaceGroup(668557115)
                        // Using or instead of || evaluates both changed checks on every pass,
                        // which keeps the slot reads in a fixed order. The action is rebuilt when
                        // either device or viewModel changes.
                        val inputsChanged = composer.changed(device) or composer.changedInstance(viewModel)
                        var start = composer.rememberedValue()
                        if (inputsChanged || start == empty) {
                            // ClickAction captures device, viewModel and durationState.
                            // durationState is not among the keys checked above.
                            start = ClickAction(device, viewModel, durationState, 3)
                            composer.updateRememberedValue(start)
                        }
                        val onStart = start as Function0<Unit>
                        composer.endReplaceGroup()
                        Material3.button(onStart, startModifier, hasDevice, startShape, null, null, null, null, null,
                            ToggleLambdas.startSpeedTestLambda, composer, 805306416, 496)
                        composer.endReplaceGroup()
                    }
                    // Closes the content column opened at the top of this branch. Both the running
                    // and idle blocks sit inside it.
                    composer.endNode()
                    return Unit
                }
                // Reached only when the skip condition holds. The whole content group is then
                // skipped.
                composer.skipToGroupEnd()
                return Unit
            }

            else -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The card uses Dimens.cardCorner.value. Its content is the variant 0 layout, given
                    // the same state objects.
                    val cardShape = Shapes.rounded(Dimens.cardCorner.value)
                    // rememberComposableLambda keeps one lambda object under key -729933700 across
                    // passes and updates its block with the newly built SpeedTestContent. The card
                    // body therefore uses the current field values.
                    Material3.card(
                        null, cardShape, null, null, null,
                        ComposeRuntime.rememberComposableLambda(
                            -729933700,
                            SpeedTestContent(
                                colors,
                                viewModel,
                                speedTestState,
                                device,
                                devices,
                                menuExpanded,
                                selectedDeviceId,
                                durationState,
                                0,
                            ),
                            composer,
                        ),
                        composer, 196608, 29
                    )
                }
                return Unit
            }
        }
    }
}
