/*
 * Draws one throughput readout as a padded, centred column: an arrow icon with its label on top,
 * and the rate with its unit below. The arrow points down for downloads and up otherwise, tinted
 * with the given color, while the label and the unit use the palette's secondary text color.
 */
package app.transfer.ui

import app.theme.AppPalette
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun SpeedCard(
  label: String,
  mbps: Double,
  color: Color,
  isDownload: Boolean,
  palette: AppPalette,
) {
Column(modifier = Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally,) {
    Row(verticalAlignment =  Alignment.CenterVertically,) {
      // contentDescription is null, so accessibility services skip the arrow and rely on the label
      // text instead.
      Icon(
        imageVector =
          if (isDownload) Icons.Outlined.ArrowDownward
          else Icons.Outlined.ArrowUpward,
        contentDescription = null,
        modifier = Modifier.size(13.dp),
        tint = color,
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text(
        text = label,
        color = palette.textSecondary,
        style = MaterialTheme.typography.labelSmall,
      )
    }
    Spacer(modifier = Modifier.height(2.dp))
    // Bottom alignment sets the small unit text against the foot of the larger figure.
    Row(verticalAlignment = Alignment.Bottom,) {
      // Rates of 100 or more drop the decimal to keep the figure short, so 123.4 shows as 123 and
      // 9.87 as 9.9; format uses the default locale, so the separator may be a comma.
      Text(
        text = if (mbps >= 100.0) "%.0f".format(mbps) else "%.1f".format(mbps),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
      )
      Spacer(modifier = Modifier.width(3.dp))
      Text(
        text = "MB/s",
        color = palette.textSecondary,
        style = MaterialTheme.typography.labelSmall,
      )
    }
  }
}
