package app.notify

import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each transfer event goes to an EventNotifier in mode 0.
 */
suspend fun collectTransfers(service: ZenmeVoService): Nothing = service.core
    .transferEventsOut
    .collect(EventNotifier(service, 0))
