/*
 * One snapshot of user settings; darkTheme is null when neither light nor dark is stored.
 */
package app.data

data class AppSettings(
    val deviceName: String,
    val chunkSizeBytes: Long,
    val autoAcceptTrusted: Boolean,
    val isDiscoverable: Boolean,
    val foregroundServiceEnabled: Boolean,
    val notificationProgressEnabled: Boolean,
    val customSaveTreeUri: String,
    val darkTheme: Boolean?
)
