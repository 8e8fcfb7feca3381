package app.notify

import kotlinx.coroutines.CoroutineScope
import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each chat message goes to an EventNotifier in mode 1.
 */
suspend fun collectChats(service: ZenmeVoService): Nothing = service.core
    .incomingMessages
    .collect(EventNotifier(service, 1))

/**
 * The form the service launches on its lifecycleScope: `lifecycleScope.launch(block = ChatCollector(this))`.
 */
class ChatCollector(private val service: ZenmeVoService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = collectChats(service)
}
