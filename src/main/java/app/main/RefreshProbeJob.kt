/*
 * Runs one discovery broadcast round on the IO dispatcher while the busy flag is raised.
 */
package app.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class RefreshProbeJob(private val viewModel: MainViewModel) {
    suspend fun invoke() {
        viewModel.busy.value = true

        // Broadcast errors are swallowed so that the busy flag still gets cleared.
        runCatching {
            withContext(Dispatchers.IO) {
                viewModel.core.udpDiscovery.broadcastRepeat()
            }
        }

        // Keeps busy true for 1200 ms after broadcasting returns, even when it fails quickly.
        delay(1200)
        viewModel.busy.value = false
    }
}
