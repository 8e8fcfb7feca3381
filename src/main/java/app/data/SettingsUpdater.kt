/*
 * Applies a transform to settings held in a MutablePreferences. update reads the current values
 * with the same defaults as SettingsFlowCollector, runs the transform, then writes every field
 * back. Because all keys are written, defaults for absent keys become stored values after the
 * first update.
 */
package app.data

import androidx.datastore.preferences.core.MutablePreferences

class SettingsUpdater(
    val prefs: MutablePreferences,
    val transform: (AppSettings) -> AppSettings
) {
    fun update() {
        // Convert prefs to AppSettings
        val current = AppSettings(
            deviceName = prefs[Keys.DEVICE_NAME] ?: DeviceNameUtil.deviceName(),
            chunkSizeBytes = prefs[Keys.CHUNK_SIZE_BYTES] ?: 1048576L,
            autoAcceptTrusted = prefs[Keys.AUTO_ACCEPT_TRUSTED] ?: true,
            isDiscoverable = prefs[Keys.DISCOVERABLE] ?: true,
            foregroundServiceEnabled = prefs[Keys.FOREGROUND_SERVICE] ?: true,
            notificationProgressEnabled = prefs[Keys.NOTIF_PROGRESS] ?: true,
            customSaveTreeUri = prefs[Keys.CUSTOM_SAVE_TREE] ?: "",
            darkTheme = when (prefs[Keys.DARK_THEME]) {
                1 -> false
                2 -> true
                else -> null
            }
        )
        // The transform receives the full snapshot; fields it leaves unchanged are still rewritten
        // below.
        val updated = transform(current)
        prefs[Keys.DEVICE_NAME] = updated.deviceName
        prefs[Keys.CHUNK_SIZE_BYTES] = updated.chunkSizeBytes
        prefs[Keys.AUTO_ACCEPT_TRUSTED] = updated.autoAcceptTrusted
        prefs[Keys.DISCOVERABLE] = updated.isDiscoverable
        prefs[Keys.FOREGROUND_SERVICE] = updated.foregroundServiceEnabled
        prefs[Keys.NOTIF_PROGRESS] = updated.notificationProgressEnabled
        prefs[Keys.CUSTOM_SAVE_TREE] = updated.customSaveTreeUri
        // darkTheme is stored as 0 for null, 1 for false and 2 for true, the inverse of the read
        // mapping above.
        prefs[Keys.DARK_THEME] = when (updated.darkTheme) {
            null -> 0
            false -> 1
            true -> 2
        }
    }
}
