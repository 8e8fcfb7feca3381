package app.storage

/**
 * An installed app that can be sent as its APK; built from ApplicationInfo by CapturingLambda 13.
 */
data class AppEntry(
    val packageName: String,
    val label: String,
    val versionName: String,
    val apkPath: String,
    val sizeBytes: Long,
    val hasSplits: Boolean
) {
    /** The row label of the app list: label and version. */
    override fun toString() = "$label $versionName"
}
