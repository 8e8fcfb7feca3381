/*
 * Applies every settings emission until the flow completes or collection is cancelled.
 */
package app.zenmevo.node

internal suspend fun PeerManager.collectSettings() {
    settings.flow.collect { loaded ->
        applyLoadedSettings(loaded)
    }
}
