/*
 * Holds the typed preference keys for each setting in the DataStore preferences; the string given
 * to each key factory is the name stored on disk, so changing one stops values saved under the old
 * name from being read.
 */
package app.data;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Preference keys for the settings store.
 */
public final class Keys {
    public static final Preferences.Key<String> DEVICE_NAME =
            PreferencesKeys.stringKey("device_name");

    public static final Preferences.Key<Long> CHUNK_SIZE_BYTES =
            PreferencesKeys.longKey("chunk_size");

    public static final Preferences.Key<Boolean> AUTO_ACCEPT_TRUSTED =
            PreferencesKeys.booleanKey("auto_accept_trusted");

    public static final Preferences.Key<Boolean> DISCOVERABLE =
            PreferencesKeys.booleanKey("discoverable");

    public static final Preferences.Key<Boolean> FOREGROUND_SERVICE =
            PreferencesKeys.booleanKey("foreground_service");

    public static final Preferences.Key<Boolean> NOTIF_PROGRESS =
            PreferencesKeys.booleanKey("notification_progress");

    public static final Preferences.Key<String> CUSTOM_SAVE_TREE =
            PreferencesKeys.stringKey("save_tree_uri");

    /**
     * Stored as an Int rather than a Boolean, so its readers and writers must agree on the int
     * values used.
     */
    public static final Preferences.Key<Integer> DARK_THEME =
            PreferencesKeys.intKey("dark_theme");
}
