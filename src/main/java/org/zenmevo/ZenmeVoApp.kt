/*
 * Sets up process-wide state: the transfer notification channel is created before the PeerManager,
 * so the channel exists before the container's background work starts.
 */
package org.zenmevo

import android.app.Application
import app.zenmevo.node.PeerManager
import app.notify.NotificationChannels

class ZenmeVoApp : Application() {
    lateinit var core: PeerManager

    override fun onCreate() {
        super.onCreate()
        NotificationChannels.createTransferChannel(this)
        core = PeerManager.create(this)
        // Starts the container's background coroutines, only once
        core.launchBootAutoStart()
    }
}
