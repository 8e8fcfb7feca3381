/*
 * Lazily creates one shared PeerManager with double-checked locking, building it from the
 * application context.
 */
package app.zenmevo.node

import android.content.Context

internal object NodeProvider {
    fun getInstance(context: Context): PeerManager {
        return PeerManager.instance
            ?: synchronized(this) {
                PeerManager.instance ?: PeerManager(context.applicationContext)
                    .also { PeerManager.instance = it }
            }
    }
}
