package app.transfer.ui

import app.navigation.AppNavigator
import androidx.compose.foundation.lazy.LazyListScope
import app.server.SpeedTestResult
import app.server.TransferPhase
import app.transfer3.MainViewModel
import org.zenmevo.core.model.DeviceInfo
import K.MutableState
import K.ProgressStateCell

/**
 * Builds the lazy list content. The speed-test card is always the first item; the stats rows and
 * transfer card are added only once the phase is no longer IDLE.
 */
@Suppress("unused")
fun TransferListContent(
    navigator: AppNavigator,
    repository: MainViewModel,
    transfersState: MutableState<SpeedTestResult>,
    device: DeviceInfo,
    pendingState: MutableState<Boolean>,
    progressState: MutableState<Float>,
    speedState: MutableState<Double>,
    errorState: ProgressStateCell,
): LazyListScope.() -> Unit = {
    item {
        SpeedTestContent(
            navigator = navigator,
            repository = repository,
            transfersState = transfersState,
            device = device,
            pendingState = pendingState,
            progressState = progressState,
            speedState = speedState,
            errorState = errorState,
        )
    }

    if (transfersState.value.phase != TransferPhase.IDLE) {
        // Download row comes before upload row, then the transfer card; all three read the same
        // transfersState.
        item { SpeedStatsContent(phase = TransferPhase.DOWNLOAD, transfersState = transfersState) }
        item { SpeedStatsContent(phase = TransferPhase.UPLOAD, transfersState = transfersState) }
        item { TransferCardLambda(navigator = navigator, transfersState = transfersState) }
    }
}
