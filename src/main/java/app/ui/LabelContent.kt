package app.ui

import app.compose.Material3
import androidx.compose.runtime.Composer

/** A chip's label text; [kind] tells the chip rows apart. */
class LabelContent(private val label: String, private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changed: Any?) {
        val c = composer as Composer
        if (((changed as Number).toInt() and 3) == 2 && c.skipping) {
            c.skipToGroupEnd()
        } else {
            Material3.text(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 131070)
        }
    }
}
