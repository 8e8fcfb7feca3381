/*
 * Composes the speed test screen and its building blocks. SpeedTestScreen keeps the chosen device
 * id, duration and dropdown state locally, and passes them with the view model's flows into
 * SpeedTestListContent. The other helpers draw a legend entry, a speed card and a chart. The chart
 * turns samples into MB/s, picks a rounded grid step for the y axis, and leaves the drawing to
 * SpeedChartDrawer.
 */
package app.transfer.ui

import app.server.SpeedTestResult
import app.main.MainViewModel
import app.theme.Dimens
import app.theme.LocalPalette
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow

/**
 * Bytes in a mebibyte; the chart divides bytes per second by this to get the MB/s values it plots.
 */
private val MbUnit = 1024.0 * 1024.0

val colorPrimary = Color(0xFF059669)
val colorSecondary = Color(0xFF8B5CF6)

/**
 * Test duration choices, in seconds.
 */
val durationOptions = listOf(5, 10, 20, 30)

@JvmName("showLabel")
@Composable
internal fun showLabel(text: String, color: Color) {
  // Legend entry: a colored dot followed by the label.
  Row(verticalAlignment = Alignment.CenterVertically) {
    Box(modifier = Modifier.size(8.dp).background(color, RoundedCornerShape(4.dp)))
    Spacer(modifier = Modifier.width(4.dp))
    Text(
      text = text,
      color = LocalPalette.current.textSecondary,
      style = MaterialTheme.typography.labelSmall,
    )
  }
}

@Composable
internal fun SpeedTestScreen(
  viewModel: MainViewModel,
) {
  val devices = viewModel.devices.collectAsState()
  val speedTest = viewModel.speedTestState.collectAsState()
  val palette = LocalPalette.current
  // The default of 10 seconds is one of durationOptions.
  val durationSeconds = remember { mutableIntStateOf(10) }
  val selectedId = remember { mutableStateOf<String?>(null) }
  // Falls back to the first device when nothing is chosen or the chosen id is no longer in the
  // list; it is null only when there are no devices at all.
  val selectedDevice =
    devices.value.firstOrNull { it.id == selectedId.value } ?: devices.value.firstOrNull()
  val dropdownExpanded = remember { mutableStateOf(false) }
  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 96.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
    content =
      remember(palette, devices, speedTest, selectedDevice, viewModel) {
        // The keys are the State objects, not their values, so a new device list or test progress
        // alone does not rebuild the lambda; selectedDevice is a plain value, so a change of
        // selection does rebuild it.
        SpeedTestListContent(
          palette,
          viewModel,
          speedTest,
          selectedDevice,
          devices,
          dropdownExpanded,
          selectedId,
          durationSeconds,
        )
      },
  )
}

/**
 * Wraps SpeedCard in a rounded Card and takes the palette from the composition local, so callers
 * pass only the values and a modifier.
 */
@JvmName("showSpeedCard")
@Composable
internal fun showSpeedCard(
  label: String,
  mbps: Double,
  color: Color,
  isDownload: Boolean,
  modifier: Modifier,
) {
  val palette = LocalPalette.current
  Card(
    modifier = modifier,
    shape = RoundedCornerShape(Dimens.cardCorner),
  ) {
    SpeedCard(
      label = label,
      mbps = mbps,
      color = color,
      isDownload = isDownload,
      palette,
    )
  }
}

@Composable
internal fun showSpeedChart(result: SpeedTestResult) {
  val palette = LocalPalette.current
  val surfaceColor = palette.divider
  // Caches up to eight measured text layouts for reuse across redraws.
  val textMeasurer = rememberTextMeasurer(cacheSize = 8)
  val textColor = palette.textSecondary
  val axisLabelStyle = MaterialTheme.typography.labelSmall.copy(color = textColor)
  val valueLabelStyle =
    MaterialTheme.typography.labelSmall.copy(
      color = MaterialTheme.colorScheme.onSurface,
      fontWeight = FontWeight.Medium,
    )

  // With no samples there is nothing to scale, and maxOf below would throw on an empty list, so a
  // placeholder of the chart's height is shown instead.
  if (result.samples.isEmpty()) {
    Box(
      modifier = Modifier.fillMaxWidth().height(180.dp),
      contentAlignment = Alignment.Center,
    ) {
      Text(
        text = "等待第一个采样点…",
        color = textColor,
        style = MaterialTheme.typography.labelMedium,
      )
    }
    return
  }

  val density = LocalDensity.current
  // Peak rate in MB/s, raised to at least 1 so that a slow or idle test still gets a usable axis.
  val maxMBs =
    result.samples.maxOf { it.bytesPerSec / MbUnit }.coerceAtLeast(1.0)
  val gridLevels = 4
  val rawStep = maxMBs / gridLevels
  // Round the grid step to 1, 2, 5 or 10 times a power of ten.
  val gridStep =
    if (rawStep <= 0.0) {
      1.0
    } else {
      // Example: a 37 MB/s peak gives rawStep 9.25, magnitude 1 and norm 9.25, so nice is 10 and
      // gridStep is 10; a 1 MB/s peak gives rawStep 0.25, magnitude 0.1 and norm 2.5, so gridStep
      // is 0.5.
      val magnitude = 10.0.pow(kotlin.math.floor(kotlin.math.log10(rawStep)))
      val norm = rawStep / magnitude
      val nice =
        when {
          norm <= 1.0 -> 1.0
          norm <= 2.0 -> 2.0
          norm <= 5.0 -> 5.0
          else -> 10.0
        }
      nice * magnitude
    }
  // The axis covers at least four grid steps and ends on a whole step; with a 37 MB/s peak and
  // step 10 this is max(40, 40) = 40.
  val yAxisMax =
    max(
      gridStep * gridLevels,
      ceil(maxMBs / gridStep) * gridStep,
    )

  // Keeps the time span at 1 ms or more, even before any time has passed.
  val elapsedMs = result.elapsedMs.coerceAtLeast(1L)

  Canvas(
    modifier = Modifier.fillMaxWidth().height(180.dp),
    onDraw =
      remember(density, elapsedMs, yAxisMax, surfaceColor, textMeasurer, axisLabelStyle, result, valueLabelStyle) {
        // The draw lambda is recreated only when a keyed input changes, such as a new result
        // object or a different axis maximum.
        SpeedChartDrawer(
          density,
          yAxisMax,
          surfaceColor,
          textMeasurer,
          axisLabelStyle,
          elapsedMs,
          result,
          valueLabelStyle,
        )
      },
  )
}
