package app.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp

/** The radar mark: pulses while [scanning]; crossed out while the device is not [discoverable]. */
@Composable
fun RadarIndicator(discoverable: Boolean, scanning: Boolean) {
    val pulse = if (scanning) {
        rememberInfiniteTransition(label = "radar").animateFloat(
            initialValue = 0.85f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
            label = "pulse",
        ).value
    } else {
        1f
    }
    val scheme = MaterialTheme.colorScheme
    Box(
        modifier = Modifier.size(56.dp).scale(pulse)
            .background(if (discoverable) scheme.primaryContainer else scheme.surfaceVariant, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            if (discoverable) Icons.Outlined.Radar else Icons.Outlined.VisibilityOff,
            contentDescription = null,
            tint = if (discoverable) scheme.primary else scheme.outline,
        )
    }
}
