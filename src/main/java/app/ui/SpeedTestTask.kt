package app.ui

import app.server.SpeedTestRunner
import app.server.SpeedTester
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.DeviceInfo

/** Runs one speed test against [peer] (SpeedTestRunner); the last argument is the unused continuation slot. */
class SpeedTestTask(
    private val seconds: Int,
    private val speedTest: SpeedTester,
    private val peer: DeviceInfo,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SpeedTestRunner(seconds, speedTest, peer).run()
    }
}
