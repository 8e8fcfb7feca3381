package A

import android.view.DragEvent
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.toAndroidDragEvent

typealias H_2 = DragAndDropEvent

/** The platform drag event behind [this]. */
val H_2.a_3: DragEvent get() = toAndroidDragEvent()
