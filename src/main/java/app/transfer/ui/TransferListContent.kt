package app.transfer.ui

import app.transfer.navigation.AppNavigator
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
 * transfer card are added only once the phase is no longer IDLE.
 */
@Suppress("unused")
fun TransferListContent(
    navigator: AppNavigator,
    repository: MainViewModel,
    transfersState: State<SpeedTestResult>,
    device: DeviceInfo?,
    pendingState: State<List<DeviceInfo>>,
    progressState: MutableState<Boolean>,
    speedState: MutableState<String?>,
    errorState: MutableIntState,
): LazyListScope.() -> Unit = {
    item {
        @Suppress("UNCHECKED_CAST")
        SpeedTestContent(
            navigator,
            repository,
            transfersState,
            device,
            pendingState,
            progressState as MutableState<Any?>,
            speedState as MutableState<Any?>,
            errorState,
            1,
        ).invoke(this, currentComposer, 0)
    }

    if (transfersState.value.phase != TransferPhase.IDLE) {
        // Download row comes before upload row, then the transfer card; all three read the same
        // transfersState.
        item { SpeedStatsContent(transfersState, 0).invoke(this, currentComposer, 0) }
        item { SpeedStatsContent(transfersState, 1).invoke(this, currentComposer, 0) }
        @Suppress("UNCHECKED_CAST")
        item { TransferCardLambda(navigator, transfersState as State<Any?>, 3).invoke(this) }
    }
}
