package app.data;

import prefs.PreferenceKey;

/**
 * Preference keys for the settings store.
 */
public abstract class SettingsKeys {
    public static final SettingsKeysCompanion companion =
            new SettingsKeysCompanion();

    /**
     * These strings are the names values are stored under. Renaming one reads from a new name, and
     * values saved under the old name are no longer found.
     */
    public static final PreferenceKey deviceNameKey =
            new PreferenceKey("device_name");

    public static final PreferenceKey chunkSizeKey =
            new PreferenceKey("chunk_size");

    public static final PreferenceKey autoAcceptTrustedKey =
            new PreferenceKey("auto_accept_trusted");

    public static final PreferenceKey discoverableKey =
            new PreferenceKey("discoverable");

    public static final PreferenceKey foregroundServiceKey =
            new PreferenceKey("foreground_service");

    public static final PreferenceKey notificationProgressKey =
            new PreferenceKey("notification_progress");

    public static final PreferenceKey saveTreeUriKey =
            new PreferenceKey("save_tree_uri");

    public static final PreferenceKey darkThemeKey =
            new PreferenceKey("dark_theme");
}
