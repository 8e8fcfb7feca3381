package app.ui

import androidx.compose.ui.graphics.drawscope.DrawScope

/** The speed test progress bar's stop indicator (kind 17): none is drawn. */
class SpeedTestLambda(private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
    }
}
