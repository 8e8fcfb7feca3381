package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

/**
 * Click actions of the settings sections: kind 0 opens the app's system notification settings;
 * kind 3 opens the folder picker through its launcher.
 */
class SettingsClickAction(private val kind: Int, private val target: Any?) : () -> Unit {
    constructor(context: Context, scope: Any?) : this(0, context)

    override fun invoke() {
        when (kind) {
            0 -> {
                val context = target as Context
                context.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as ActivityResultLauncher<Uri?>).launch(null)
            }
        }
    }
}
