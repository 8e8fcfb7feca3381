package app.ui;

import androidx.compose.runtime.Composer;
import app.main.MainViewModel;

/** The main window's scaffold (MainScreenKt.MainScreen). */
public final class MainScreen {
    private MainScreen() {
    }

    public static void content(MainViewModel viewModel, Composer composer, int changed) {
        MainScreenKt.MainScreen(viewModel, composer, changed);
    }
}
