package app.transfer.ui

import app.theme.AppPalette
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyListScope
import app.server.SpeedTestResult
import app.server.TransferPhase
import app.main.MainViewModel
import org.zenmevo.core.model.DeviceInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

/**
 * Builds the lazy list content. The speed-test card is always the first item; the stats rows and
 * throughput card are added only once the phase is no longer IDLE.
 */
@Suppress("unused")
fun SpeedTestListContent(
    palette: AppPalette,
    viewModel: MainViewModel,
    speedTestState: State<SpeedTestResult>,
    device: DeviceInfo?,
    devices: State<List<DeviceInfo>>,
    menuExpanded: MutableState<Boolean>,
    selectedDeviceId: MutableState<String?>,
    durationState: MutableIntState,
): LazyListScope.() -> Unit = {
    item {
        @Suppress("UNCHECKED_CAST")
        SpeedTestContent(
            palette,
            viewModel,
            speedTestState,
            device,
            devices,
            menuExpanded as MutableState<Any?>,
            selectedDeviceId as MutableState<Any?>,
            durationState,
            1,
        ).invoke(this, currentComposer, 0)
    }

    if (speedTestState.value.phase != TransferPhase.IDLE) {
        // Download row comes before upload row, then the throughput card; all three read the same
        // speedTestState.
        item { SpeedStatsContent(speedTestState, 0).invoke(this, currentComposer, 0) }
        item { SpeedStatsContent(speedTestState, 1).invoke(this, currentComposer, 0) }
        @Suppress("UNCHECKED_CAST")
        item { TransferCardLambda(palette, speedTestState as State<Any?>, 3).invoke(this) }
    }
}
