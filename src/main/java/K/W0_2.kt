package K

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

/** An icon path (PathBuilder); the int and flag of the compiled constructor pick this class. */
class W0_2(kind: Int, flag: Boolean) {
    private val path = PathBuilder()

    @JvmField
    val a: List<PathNode> = path.nodes

    fun c() = apply { path.close() }
    fun d(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = apply { path.curveTo(x1, y1, x2, y2, x3, y3) }
    fun e(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) =
        apply { path.curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3) }
    fun f(x: Float) = apply { path.horizontalLineTo(x) }
    fun g(dx: Float) = apply { path.horizontalLineToRelative(dx) }
    fun h(x: Float, y: Float) = apply { path.lineTo(x, y) }
    fun i(dx: Float, dy: Float) = apply { path.lineToRelative(dx, dy) }
    fun j(x: Float, y: Float) = apply { path.moveTo(x, y) }
    fun k(dx: Float, dy: Float) = apply { path.moveToRelative(dx, dy) }
    fun m(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = apply { path.reflectiveCurveToRelative(dx1, dy1, dx2, dy2) }
    fun n(y: Float) = apply { path.verticalLineTo(y) }
    fun o(dy: Float) = apply { path.verticalLineToRelative(dy) }
}
