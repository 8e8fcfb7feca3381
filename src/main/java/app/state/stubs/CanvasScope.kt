package app.state.stubs

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class CanvasScope(val params: DrawParams)

class DrawParams(var canvas: Canvas, var density: Density, var direction: LayoutDirection, var size: Long)
