package app.notify

import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each device event goes to an EventNotifier in mode 1.
 */
suspend fun collectChats(service: ZenmeVoService): Nothing = service.core
    .deviceEventsOut
    .collect(EventNotifier(service, 1))
