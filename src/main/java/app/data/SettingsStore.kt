package app.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow

class SettingsStore(val context: Context) {
    /** Settings data of the store, mapped through MappedFlow. */
    @Suppress("UNCHECKED_CAST")
    val flow: Flow<AppSettings> = MappedFlow(context.dataStore.data, 0) as Flow<AppSettings>

    /** Reads the stored settings with their defaults, applies transform and writes every field back. */
    suspend fun update(transform: (AppSettings) -> AppSettings) {
        context.dataStore.edit { SettingsUpdater(it, transform).update() }
    }

    companion object {
        fun defaultDeviceName(): String = DeviceNameUtil.deviceName()
    }
}
