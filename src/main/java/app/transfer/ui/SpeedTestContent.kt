package app.transfer.ui

import H.W0_2
import H.o2_2
import H.p3
import H.v3_2
import H.w3_2
import K.X0_2
import K.f0_2
import K.k0_2
import K.q_2
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.c_2
import common.StateLambda
import org.zenmevo.core.model.DeviceInfo
import speedtest.SpeedTestLambda
import speedtest.SpeedTestPhase
import app.server.SpeedTestResult
import theme.AppColors
import theme.Dimens
import app.transfer3.MainViewModel
import viewmodel.MutableStateAction
import app.transfer3.ViewModelAction

/**
 * One class draws two layouts chosen by variant. Variant 0 draws the card's inner column. Any
 * other value builds a card whose content is a new SpeedTestContent with the same fields and
 * variant 0.
 */
class SpeedTestContent(
    colors: AppColors,
    viewModel: MainViewModel,
    speedTestState: f0_2,
    device: DeviceInfo?,
    devices: f0_2,
    menuExpanded: f0_2,
    selectedDeviceState: f0_2,
    durationState: k0_2,
    variant: Int,
) : b2.o_2 {
    @JvmField val variant: Int = variant
    @JvmField val colors: AppColors = colors
    @JvmField val viewModel: MainViewModel = viewModel
    @JvmField val speedTestState: X0_2 = speedTestState
    @JvmField val device: DeviceInfo? = device
    @JvmField val devices: X0_2 = devices
    @JvmField val menuExpanded: f0_2 = menuExpanded
    @JvmField val selectedDeviceState: f0_2 = selectedDeviceState
    @JvmField val durationState: k0_2 = durationState

    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any {
        val unit = M1.C_2.a
        when (variant) {
            0 -> {
                val composer = composerParam as q_2
                val changed = (changedParam as Number).toInt()
                // The body runs unless the 0x11 bits of changed are exactly 16 and composer.A() is
                // also true. In that case composer.P() at the end runs instead.
                if ((changed and 0x11) != 16 || !composer.A()) {
                    val modifier = W.n_2.b
                    // 卡片内容列
                    val cardModifier = androidx.compose.foundation.layout.a_2.g(c_2.c(modifier, 1.0f), 14f)
                    val columnPolicy = s.s_2.a(s.i_2(10f), W.b_2.n, composer, 6)
                    val columnKey = composer.P
                    val columnLocals = composer.n()
                    val columnModifier = W.a_2.d(composer, cardModifier)
                    val nodeFactory = u0.i_2.b
                    // Computed once and checked again by each of the four layout blocks below.
                    // Each block throws NullPointerException after K.d_2.A() when it is false.
                    val hasApplier = composer.a_3 is K.e_2
                    if (!hasApplier) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = u0.i_2.e
                    K.d_2.M(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = u0.i_2.d
                    K.d_2.M(composer, setLocals, columnLocals)
                    val setCompositeKeyHash = u0.i_2.f
                    // Runs on the pass where composer.O is true, or when the value read back no
                    // longer equals columnKey.
                    if (composer.O || composer.K() != columnKey) {
                        androidx.lifecycle.V_2.w(columnKey, composer, columnKey, setCompositeKeyHash)
                    }
                    val setModifier = u0.i_2.c
                    K.d_2.M(composer, setModifier, columnModifier)

                    // 标题行：图标 + 标题
                    val titleRowPolicy = s.P_2.a(s.l_2.a, W.b_2.l, composer, 48)
                    val titleRowKey = composer.P
                    val titleRowLocals = composer.n()
                    val titleRowModifier = W.a_2.d(composer, modifier)
                    if (!hasApplier) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, setMeasurePolicy, titleRowPolicy)
                    K.d_2.M(composer, setLocals, titleRowLocals)
                    if (composer.O || composer.K() != titleRowKey) {
                        androidx.lifecycle.V_2.w(titleRowKey, composer, titleRowKey, setCompositeKeyHash)
                    }
                    K.d_2.M(composer, setModifier, titleRowModifier)
                    val icon = a.a_2.H()
                    val iconModifier = c_2.i(modifier, 18f)
                    H.J0_2.a(icon, null, iconModifier, colors.primary, composer, 432, 0)
                    val spacing = 8f
                    s.e_2.a(composer, c_2.m(spacing))
                    val typography = w3_2.a
                    val titleStyle = (composer.l(typography) as v3_2).i
                    p3.b("局域网链路测速", null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 65534)
                    composer.r(true)
                    val hintStyle = (composer.l(typography) as v3_2).o
                    val secondaryText = colors.textSecondary
                    p3.b("前一半时间测下行、后一半测上行，每 250ms 采样一次。数据不落盘、不校验、纯粹压链路。",
                        null, secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, hintStyle,
                        composer, 6, 0, 65530)

                    // 设备选择按钮与下拉菜单
                    val boxPolicy = s.p_2.e(W.b_2.a, false)
                    val boxKey = composer.P
                    val boxLocals = composer.n()
                    val boxModifier = W.a_2.d(composer, modifier)
                    if (!hasApplier) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, setMeasurePolicy, boxPolicy)
                    K.d_2.M(composer, setLocals, boxLocals)
                    if (composer.O || composer.K() != boxKey) {
                        androidx.lifecycle.V_2.w(boxKey, composer, boxKey, setCompositeKeyHash)
                    }
                    K.d_2.M(composer, setModifier, boxModifier)
                    // The picker is disabled while the list is empty or a test is active, so the
                    // target cannot change during a run.
                    val deviceSelectable = !(devices.value as List<*>).isEmpty() &&
                        !(speedTestState.value as SpeedTestResult).isActive()
                    val selectShape = x.e_2.a(Dimens.buttonCorner)
                    val selectModifier = c_2.c(modifier, 1.0f)
                    composer.U(-1131862161)
                    var openMenu = composer.K()
                    val empty = K.m_2.a
                    // There is no input check here, so the action is built only when the value
                    // read back equals the empty marker. After that it is reused.
                    if (openMenu == empty) {
                        openMenu = MutableStateAction(menuExpanded, 10)
                        composer.e0(openMenu)
                    }
                    val onOpenMenu = openMenu as b2.a_2
                    composer.r(false)
                    W0_2.k(onOpenMenu, selectModifier, deviceSelectable, selectShape, null, null, null, null, null,
                        S.g_2.b(574759886, DeviceLabel(2, device), composer), composer, 805306422, 496)
                    // Open uses MutableStateAction variant 10 and dismiss uses variant 11. Both
                    // act on the same menuExpanded state.
                    val expanded = menuExpanded.value as Boolean
                    composer.U(-1131842960)
                    var dismissMenu = composer.K()
                    if (dismissMenu == empty) {
                        dismissMenu = MutableStateAction(menuExpanded, 11)
                        composer.e0(dismissMenu)
                    }
                    val onDismissMenu = dismissMenu as b2.a_2
                    composer.r(false)
                    val devicesState = devices as f0_2
                    H.r_2.a(expanded, onDismissMenu, null, 0L, null, null, null, 0L, 0.0f, 0.0f, null,
                        S.g_2.b(-881833157, DeviceMenuContent(devicesState, selectedDeviceState, menuExpanded), composer),
                        composer, 48, 48)
                    composer.r(true)

                    // 时长选项
                    val durationRowPolicy = s.P_2.a(s.i_2(spacing), W.b_2.k, composer, 6)
                    val durationRowKey = composer.P
                    val durationRowLocals = composer.n()
                    val durationRowModifier = W.a_2.d(composer, modifier)
                    if (!hasApplier) {
                        K.d_2.A()
                        throw NullPointerException()
                    }
                    composer.Y()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    K.d_2.M(composer, setMeasurePolicy, durationRowPolicy)
                    K.d_2.M(composer, setLocals, durationRowLocals)
                    if (composer.O || composer.K() != durationRowKey) {
                        androidx.lifecycle.V_2.w(durationRowKey, composer, durationRowKey, setCompositeKeyHash)
                    }
                    K.d_2.M(composer, setModifier, durationRowModifier)
                    composer.U(-1131825406)
                    val durationState = this.durationState
                    // One choice per entry in durationOptions. Each entry must be a Number,
                    // because it is cast before use.
                    for (option in SpeedTestScreen.durationOptions) {
                        val seconds = (option as Number).toInt()
                        // Marked selected when durationState.e() equals this option's seconds.
                        val selected = durationState.e() == seconds
                        // Every option is disabled while a test is active, so the duration cannot
                        // change mid-run.
                        val enabled = !(speedTestState.value as SpeedTestResult).isActive()
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        val weight = Q2.j_2.t(1.0f, Float.MAX_VALUE)
                        // Every option gets weight 1.0, so the row splits evenly; with three
                        // options, each takes a third of the width.
                        val element = LayoutWeightElement(weight, true)
                        composer.U(1058955402)
                        // Every loop pass uses the same group key 1058955402. The action is
                        // rebuilt when the seconds for this slot differ from the last pass, so it
                        // never selects a previous option's value.
                        val secondsChanged = composer.e(seconds)
                        var selectDuration = composer.K()
                        if (secondsChanged || selectDuration == empty) {
                            selectDuration = DurationSelectAction(seconds, durationState)
                            composer.e0(selectDuration)
                        }
                        val onSelect = selectDuration as b2.a_2
                        composer.r(false)
                        H.V_2.a(selected, onSelect, S.g_2.b(-2045098464, DurationLabel(seconds), composer), element,
                            enabled, null, null, null, null, null, null, null, composer, 384, 0, 4064)
                    }
                    composer.r(false)
                    composer.r(true)

                    // This is read again after the rows above, and it picks between the
                    // stop/progress block and the start block.
                    val running = (speedTestState.value as SpeedTestResult).isActive()
                    if (running) {
                        // 测速中：停止按钮、进度条和状态文字
                        composer.U(-751104009)
                        val transparent = d0.t_2.g
                        // Only the first color slot gets colors.danger; the other three are
                        // transparent.
                        val stopColors = H.C_2.a(composer.l(H.Y_2.a) as H.W_2)
                            .a(colors.danger, transparent, transparent, transparent)
                        val stopShape = x.e_2.a(Dimens.buttonCorner)
                        val stopModifier = c_2.c(modifier, 1.0f)
                        composer.U(668508309)
                        // The stop action is rebuilt whenever a different viewModel arrives, so it
                        // never calls an old instance.
                        val viewModelChanged = composer.i(viewModel)
                        var stop = composer.K()
                        if (viewModelChanged || stop == empty) {
                            stop = ViewModelAction(viewModel, 4)
                            composer.e0(stop)
                        }
                        val onStop = stop as b2.a_2
                        composer.r(false)
                        W0_2.b(onStop, stopModifier, false, stopShape, stopColors, null, null, null, null,
                            SpeedTestButtonLabels.stopLabel, composer, 805306416, 484)
                        s.e_2.a(composer, c_2.d(modifier, 2f))
                        composer.U(668528765)
                        // The progress source is rebuilt when speedTestState changes. It captures
                        // that state object.
                        val stateChanged = composer.g(speedTestState)
                        var progress = composer.K()
                        if (stateChanged || progress == empty) {
                            val mutableSpeedTestState = speedTestState as f0_2
                            progress = StateLambda(4, mutableSpeedTestState)
                            composer.e0(progress)
                        }
                        val progressProvider = progress as b2.a_2
                        composer.r(false)
                        val progressModifier = c_2.d(c_2.c(modifier, 1.0f), 4f)
                        composer.U(668540479)
                        var stopIndicator = composer.K()
                        // It has no inputs, so it is built once and then reused.
                        if (stopIndicator == empty) {
                            stopIndicator = SpeedTestLambda(17)
                            composer.e0(stopIndicator)
                        }
                        val drawStopIndicator = stopIndicator as b2.k_2
                        composer.r(false)
                        o2_2.b(progressProvider, progressModifier, colors.primary, 0L, 0, 0.0f, drawStopIndicator,
                            composer, 1572912, 56)
                        // Any phase other than DOWNLOAD is shown with the upload text.
                        val phaseText = if ((speedTestState.value as SpeedTestResult).phase == SpeedTestPhase.DOWNLOAD)
                            "正在测下行" else "正在测上行"
                        // String.format uses the default locale, so the decimal point may show as
                        // a comma. For example, elapsedMs 3400 with durationMs 10500 gives "3.4s /
                        // 10s", because integer division drops the remainder.
                        val status = phaseText + " · " + String.format("%.1fs / %ds",
                            (speedTestState.value as SpeedTestResult).elapsedMs / 1000.0,
                            (speedTestState.value as SpeedTestResult).durationMs / 1000)
                        val statusStyle = (composer.l(w3_2.a) as v3_2).o
                        p3.b(status, null, colors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, statusStyle, composer, 0, 0, 65530)
                        composer.r(false)
                    } else {
                        // 空闲：开始按钮，需先选中设备
                        composer.U(-749626921)
                        // Start stays disabled until a device is chosen.
                        val hasDevice = device != null
                        val startShape = x.e_2.a(Dimens.buttonCorner)
                        val startModifier = c_2.c(modifier, 1.0f)
                        composer.U(668557115)
                        // The non-short-circuit or makes both checks run on every pass, even when
                        // the first one already reports a change.
                        val inputsChanged = composer.g(device) or composer.i(viewModel)
                        var start = composer.K()
                        if (inputsChanged || start == empty) {
                            // Captures device, viewModel and durationState. Only device and
                            // viewModel are in the change check above.
                            start = DeviceViewModelAction(device, viewModel, durationState, 3)
                            composer.e0(start)
                        }
                        val onStart = start as b2.a_2
                        composer.r(false)
                        W0_2.b(onStart, startModifier, hasDevice, startShape, null, null, null, null, null,
                            SpeedTestButtonLabels.startLabel, composer, 805306416, 496)
                        composer.r(false)
                    }
                    composer.r(true)
                    return unit
                }
                composer.P()
                return unit
            }

            else -> {
                val composer = composerParam as q_2
                val changed = (changedParam as Number).toInt()
                // Same skip rule as variant 0. When it holds, nothing is built for this pass.
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // The card uses Dimens.cardCorner. Its content is the variant 0 layout, given
                    // the same state objects.
                    val cardShape = x.e_2.a(Dimens.cardCorner)
                    W0_2.c(
                        null, cardShape, null, null, null,
                        S.g_2.b(
                            -729933700,
                            SpeedTestContent(
                                colors,
                                viewModel,
                                speedTestState as f0_2,
                                device,
                                devices as f0_2,
                                menuExpanded,
                                selectedDeviceState,
                                durationState,
                                0,
                            ),
                            composer,
                        ),
                        composer, 196608, 29
                    )
                }
                return unit
            }
        }
    }
}
