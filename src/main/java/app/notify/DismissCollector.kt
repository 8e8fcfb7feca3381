package app.notify

import kotlinx.coroutines.CoroutineScope
import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each session peer id clears that peer's chat notification.
 */
suspend fun collectDismissals(service: ZenmeVoService): Nothing = service.core
    .sessionPeerId
    .collect(EventNotifier(service, 2))

/**
 * The form the service launches on its lifecycleScope: `lifecycleScope.launch(block = DismissCollector(this))`.
 */
class DismissCollector(private val service: ZenmeVoService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = collectDismissals(service)
}
