package app.notify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.zenmevo.MainActivity

/**
 * Content intents for the service's notifications. The tab name travels as the `open_tab` extra,
 * which MainActivity reads in onNewIntent (TRANSFER, FILES or CHAT).
 */
class PendingIntentFactory(val context: Context) {
    /**
     * PendingIntent equality ignores extras, so each tab has its own requestCode; otherwise
     * FLAG_UPDATE_CURRENT would rewrite another tab's extra.
     */
    fun contentIntent(tab: String): PendingIntent = PendingIntent.getActivity(
        context, tab.hashCode(),
        Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("open_tab", tab),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
