package app.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.main.MobileTab;
import kotlin.jvm.functions.Function1;

/** One tab of the bottom bar, called by the compiled-form NavigationTabContent. */
public final class MobileNavItem {
    private MobileNavItem() {
    }

    public static void item(RowScope scope, MobileTab current, MobileTab tab, ImageVector icon, int badge,
            Function1 onSelect, Composer composer, int changed) {
        NavItemKt.MobileNavItem(scope, current, tab, icon, badge, onSelect, composer, changed);
    }
}
