/*
 * Produces a draw lambda for a speed-test chart: gridlines with speed ticks on the left,
 * elapsed-time ticks along the bottom, and one line per transfer phase with its peak marked. Every
 * point maps into the same padded plot area, x as elapsedMs over totalDuration and y as speed over
 * maxSpeed measured up from the bottom. Sample speeds become MiB per second before scaling, so
 * maxSpeed is read in that unit.
 */
package app.transfer.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.server.SpeedTestResult
import app.server.TransferPhase

internal fun SpeedChartDrawer(
    density: Density,
    maxSpeed: Double,
    color: Color,
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    totalDuration: Long,
    result: SpeedTestResult,
    labelStyle: TextStyle,
): DrawScope.() -> Unit
{
    // Size comes from the DrawScope on each draw, so the layout follows whatever canvas runs the
    // lambda.
    return {
        val padStart = with(density) { 40.dp.toPx() }
        val padBottom = with(density) { 18.dp.toPx() }
        val padTop = with(density) { 10.dp.toPx() }
        val padEnd = with(density) { 8.dp.toPx() }
        val chartW = size.width - padStart - padEnd
        val chartH = size.height - padTop  - padBottom

        // Y axis
        val speedSteps = 4
        for (i in 0..speedSteps) {
            // With maxSpeed 40 the gridlines sit at 0, 10, 20, 30 and 40; y is padTop + chartH *
            // (1 - speed / maxSpeed), so 0 lies on the bottom edge of the plot.
            val speed = (maxSpeed / speedSteps) * i
            val y = padTop + chartH - (speed / maxSpeed).toFloat() * chartH
            drawLine(color, Offset(padStart, y), Offset(size.width - padEnd, y), strokeWidth = 1f)
            // Labels of 100 or more drop the decimal: maxSpeed 400 gives "0.0", then "100", "200"
            // and so on.
            val tickLabel = if (speed >= 100) "%.0f".format(speed) else "%.1f".format(speed)
            val measured = textMeasurer.measure(tickLabel, textStyle)
            drawText(
                measured,
                topLeft = Offset(padStart - measured.size.width - 6f, y - measured.size.height / 2f)
            )
        }

        // X Axis
        val timeSteps = 4
        for (i in 0..timeSteps) {
            // Long division truncates: totalDuration 10000 gives t of 0, 2500, 5000, 7500 and
            // 10000, labelled 0s, 2s, 5s, 7s and 10s.
            val t = (totalDuration / timeSteps) * i
            val sec = t / 1000
            val tickLabel = "${sec}s"
            val measured = textMeasurer.measure(tickLabel, textStyle)
            val x = padStart + (t.coerceAtMost(totalDuration).toFloat() / totalDuration) * chartW
            drawText(
                measured,
                topLeft = Offset(x - measured.size.width / 2f, size.height - measured.size.height)
            )
        }

        val series = listOf(
            TransferPhase.DOWNLOAD to colorPrimary,
            TransferPhase.UPLOAD to colorSecondary,
        )
        for ((phase, renderColor) in series) {
            val samples = result.samples.filter { it.phase == phase }
            // A path needs at least two points, so a phase with zero or one sample gets neither a
            // line nor a peak dot.
            if (samples.size < 2) continue

            val path = Path()
            samples.forEachIndexed { i, sample ->
                val x = padStart + (sample.elapsedMs.coerceAtMost(totalDuration).toFloat() / totalDuration) * chartW
                // Dividing by 1048576 gives MiB per second, the scale of the tick labels; 5242880
                // bytes per second plots at 5.0.
                val speed = sample.bytesPerSec / (1024.0 * 1024.0)
                val y = padTop + chartH - (speed / maxSpeed).toFloat() * chartH
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            drawPath(
                path,
                renderColor,
                style = Stroke(with(density) { 2.dp.toPx() }, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            // Peak Dot
            val peakSample = samples.maxByOrNull { it.bytesPerSec }
            // maxByOrNull picks the first sample with the highest bytesPerSec; it cannot be null
            // here, since at least two samples remain.
            peakSample?.let { sample ->
                val x = padStart + (sample.elapsedMs.coerceAtMost(totalDuration).toFloat() / totalDuration) * chartW
                val speed = sample.bytesPerSec / (1024.0 * 1024.0)
                val y = padTop + chartH - (speed / maxSpeed).toFloat() * chartH
                drawCircle(renderColor, with(density) { 3.5.dp.toPx() }, Offset(x, y))
                val label = "%.1f".format(speed)
                val measured = textMeasurer.measure(label, labelStyle)
                // Near the right edge the label flips to the left of the dot, so it stays inside
                // the canvas.
                val labelX = if (x > size.width - measured.size.width - 20f) {
                    x - measured.size.width - 6f
                } else {
                    x + 6f
                }
                drawText(
                    measured,
                    topLeft = Offset(labelX, y - measured.size.height - 2f)
                )
            }
        }
    }
}
