package app.notify

import kotlinx.coroutines.CoroutineScope
import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each transfer event goes to an EventNotifier in mode 0.
 */
suspend fun collectTransfers(service: ZenmeVoService): Nothing = service.core
    .transferEventsOut
    .collect(EventNotifier(service, 0))

/**
 * The form the service launches on its lifecycleScope: `lifecycleScope.launch(block = TransferCollector(this))`.
 */
class TransferCollector(private val service: ZenmeVoService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = collectTransfers(service)
}
