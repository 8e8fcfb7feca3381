package app.data;

import android.content.Context;

import icons.DeviceIcons;

import kotlinx.coroutines.flow.Flow;

import store.PreferenceStore;

public final class SettingsStore {
    public final Context context;

    /** Settings data of the store, mapped through MappedFlow. */
    public final MappedFlow settingsFlow;

    public static final DeviceNameUtil Companion =
            new DeviceNameUtil();

    public SettingsStore(Context context) {
        this.context = context;
        // properties[0] is the property descriptor used to read the settingsStore delegate. The
        // data flow of that store is wrapped with kind 0.
        DeviceIcons property = AppSettingsStoreKt.properties[0];
        Flow flow = ((PreferenceStore)
                        AppSettingsStoreKt.settingsStore
                                .getValue(context, property))
                .data();
        settingsFlow = new MappedFlow(flow, 0);
    }
}
