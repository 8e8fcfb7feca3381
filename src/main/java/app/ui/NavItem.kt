package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.vector.ImageVector
import app.main.BadgeContent
import app.main.MobileTab
import app.ui.ComposeScreen

/** A bottom-bar tab: selected when [current] is [tab]; a badge shows [badge] when above 0. */
@Composable
fun MobileNavItem(scope: RowScope, current: MobileTab, tab: MobileTab, icon: ImageVector, badge: Int, onSelect: (MobileTab) -> Unit) =
    with(scope) {
        NavigationBarItem(
            selected = current == tab,
            onClick = { onSelect(tab) },
            icon = {
                if (badge > 0) {
                    BadgedBox(badge = { BadgeContent(badge, 1).invoke(this, currentComposer, 0) }) { Icon(icon, null) }
                } else {
                    Icon(icon, null)
                }
            },
            label = { ComposeScreen(3, tab).invoke(currentComposer, 0) },
        )
    }
