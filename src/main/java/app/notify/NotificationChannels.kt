/*
 * Creates the low-importance transfer channel with badge, vibration and sound all turned off, and
 * does nothing when no NotificationManager is available.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import org.zenmevo.R

object NotificationChannels {
    fun createTransferChannel(context: Context) {
        val mgr = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel returns early, so repeated calls never overwrite the settings that
        // channel already has.
        if (mgr.getNotificationChannel("zenmevo_transfer") != null) return

        NotificationChannel(
            "zenmevo_transfer",
            context.getString(R.string.notification_channel_transfer),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = context.getString(R.string.notification_channel_transfer_desc)
            setShowBadge(false)
            enableVibration(false)
            setSound(null, null)
        }.let { mgr.createNotificationChannel(it) }
    }
}
