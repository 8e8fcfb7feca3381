package app.notify

import org.zenmevo.service.ZenmeVoService

/**
 * Never returns normally. Each session peer id clears that peer's chat notification.
 */
suspend fun collectDismissals(service: ZenmeVoService): Nothing = service.core
    .sessionPeerId
    .collect(EventNotifier(service, 2))
