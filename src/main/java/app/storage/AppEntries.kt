@file:JvmName("AppEntries")

package app.storage

import android.content.Context
import app.lambda.CapturingLambda

/** The installed apps other than this one whose APK file can be read (CapturingLambda 12 and 13). */
fun loadAppEntries(context: Context): List<AppEntry> {
    val packageManager = context.packageManager
    return packageManager.getInstalledApplications(0)
        .filter { CapturingLambda(12, context)(it) as Boolean }
        .mapNotNull { CapturingLambda(13, packageManager)(it) as AppEntry? }
}
