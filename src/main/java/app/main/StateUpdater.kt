package app.main

import app.data.AppSettings

// Copies the settings with one flag set to value; kind selects the flag.
class StateUpdater(private val value: Boolean, private val kind: Int) : Function1<AppSettings, AppSettings> {
    /**
     * Kind 0 is discoverable and 1 to 3 follow the branches below; any other kind returns the
     * settings unchanged.
     */
    override fun invoke(settings: AppSettings): AppSettings = when (kind) {
        0 -> settings.copy(isDiscoverable = value)
        1 -> settings.copy(notificationProgressEnabled = value)
        2 -> settings.copy(foregroundServiceEnabled = value)
        3 -> settings.copy(autoAcceptTrusted = value)
        else -> settings
    }
}
