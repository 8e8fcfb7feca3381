/*
 * Supplies the content of a probe button: a radar icon, a small gap, then text that depends on
 * scanning.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Emits three children with no container, so the caller's layout arranges them, for example side
 * by side in a button's row.
 */
@Composable
fun ProbeButtonLabel(
    scanning: Boolean,
) {
    Icon(
        Icons.Outlined.Radar,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    // True shows the in-progress wording, false the start prompt.
    Text(
        if (scanning) "正在探测…" else "主动探测局域网",
    )
}
