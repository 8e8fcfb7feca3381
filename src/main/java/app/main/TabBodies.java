/*
 * Hands each tab body, the settings card, the send sheet and the pairing dialog, all in compiled
 * composable form with the composer and changed flags, to the composables that draw them, so
 * TabContent and the main screen call one place. Most methods pass their arguments straight
 * through. PickerSheet wraps the visible state in a StateLambda of kind 9. PairingDialog reads
 * pendingPairing and shows the countdown confirm only while a pairing is pending.
 */
package app.main;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * The tab bodies and cards TabContent shows, and MainScreen's sheet and dialog, handed on to the
 * screens that draw them.
 */
public final class TabBodies {
    private TabBodies() {
    }

    /** RADAR. */
    public static void radarTab(MainViewModel viewModel, Composer composer, int changed) {
        app.device.RadarTab.radarTab(viewModel, composer, changed);
    }

    /** TRANSFER. */
    public static void transferTab(MainViewModel viewModel, Composer composer, int changed) {
        app.task.TransferTaskCards.transferTab(viewModel, composer, changed);
    }

    /** CHAT. */
    public static void ChatScreen(MainViewModel viewModel, Composer composer, int changed) {
        app.transfer.ui.ChatScreenComponentsKt.ChatScreen(viewModel, composer, changed);
    }

    /** FILES. */
    public static void ReceivedFilesSection(MainViewModel viewModel, Composer composer, int changed) {
        app.transfer.ui.ReceivedFilesPanel.ReceivedFilesSection(viewModel, composer, changed);
    }

    /** SPEED. */
    public static void SpeedTestScreen(MainViewModel viewModel, Composer composer, int changed) {
        app.transfer.ui.SpeedComponentsKt.SpeedTestScreen(viewModel, composer, changed);
    }

    /** SETTINGS. */
    public static void SettingsScreen(MainViewModel viewModel, Composer composer, int changed) {
        app.transfer.ui.DeviceComposablesKt.SettingsScreen(viewModel, composer, changed);
    }

    /** A titled settings card around [content] (a ColumnScope body). */
    public static void InfoCard(String title, Function3 content, Composer composer, int changed) {
        app.transfer.ui.DeviceComposablesKt.SectionCard(title, content, composer, changed);
    }

    /** The send sheet (shown while [visible] is true): files from [onPickPhotos]/[onPickDocuments], or an app, to [target]. */
    public static void PickerSheet(MainViewModel viewModel, androidx.compose.runtime.MutableState<Boolean> visible,
            androidx.compose.runtime.MutableState<String> target, kotlin.jvm.functions.Function0<kotlin.Unit> onPickPhotos,
            kotlin.jvm.functions.Function0<kotlin.Unit> onPickDocuments, Composer composer, int changed) {
        // The sheet gets the visible state only as a StateLambda of kind 9, built over that state
        // cast to a raw MutableState, and the caller's changed flags are passed through unchanged.
        app.transfer.ui.TransferDialogsKt.showPickerSheet(viewModel, new app.ui.StateLambda((androidx.compose.runtime.MutableState) visible, 9),
                onPickPhotos, onPickDocuments, composer, changed);
    }

    /** The pairing dialog of viewModel.pendingPairing. */
    public static void PairingDialog(MainViewModel viewModel, Composer composer, int changed) {
        // The arguments after the flow are a null context, the composer, changed flags 0 and
        // default mask 1, so the default coroutine context is used. The value starts as null until
        // the flow yields.
        app.pairing.PairingResult pairing = (app.pairing.PairingResult) SnapshotStateKt.collectAsState(viewModel.getPendingPairing(), null, composer, 0, 1).getValue();
        // The replace group wraps the optional dialog so the slot layout stays the same whether or
        // not it is emitted. The end call below must run on both paths to keep starts and ends
        // paired.
        composer.startReplaceGroup(-1480270313);
        if (pairing != null) {
            // Both handlers are created anew on every recomposition while a pairing is pending,
            // since nothing here remembers them.
            app.transfer.ui.TransferDialogsKt.showCountdownConfirm(pairing, new ToggleHandler(viewModel, 0), new ViewModelAction(viewModel, 0),
                    composer, changed);
        }
        composer.endReplaceGroup();
    }
}
