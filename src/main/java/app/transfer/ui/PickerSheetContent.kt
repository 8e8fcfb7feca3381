/*
 * Reads the target State on each composition and casts its value to DeviceInfo. It lays out a
 * heading and a row of three LabeledIcon buttons that share one tint, background and enabled flag.
 * invoke passes the stored composable lambda, along with the scope, composer and flags it
 * receives, to Invoke.invoke3.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Android
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.device.Invoke
import app.theme.AppPalette
import app.theme.packed
import app.main.MainViewModel
import org.zenmevo.core.model.DeviceInfo

/**
 * The send sheet's body: the target device, then photos/videos, documents ([onPickPhotos],
 * [onPickDocuments], each closing the sheet) and an app (loads the app list and opens the app
 * sheet through [appSheetShown]).
 */
class PickerSheetContent(
    private val colors: AppPalette,
    private val target: State<*>,
    private val onPickPhotos: () -> Unit,
    private val onPickDocuments: () -> Unit,
    private val viewModel: MainViewModel,
    private val onDismiss: () -> Unit,
    private val appSheetShown: MutableState<Any?>,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * This lambda is built once per instance. target.value is read inside it, so a new device only
     * needs recomposition, not a new PickerSheetContent.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        val device = target.value as DeviceInfo?
        Text(
            if (device != null) "发送到 ${device.name}" else "请先在雷达页选择目标设备",
            Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        Row(
            Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // LabeledIcon takes tint and background as packed Longs, so both colours are converted
            // here.
            val tint = colors.primary.packed
            val background = colors.accentContainer.packed
            // All three icons share this flag, so a null device passes false to each of them.
            val enabled = device != null
            // onDismiss runs before onPickPhotos, so the sheet is asked to close before the picker
            // callback starts.
            LabeledIcon("照片/视频", Icons.Outlined.PhotoLibrary, tint, background, enabled, Modifier,
                { onDismiss(); onPickPhotos() }, currentComposer, 0)
            LabeledIcon("文档", Icons.Outlined.Description, tint, background, enabled, Modifier,
                { onDismiss(); onPickDocuments() }, currentComposer, 0)
            // Unlike the other two, this choice never calls onDismiss. loadEntries runs first,
            // then appSheetShown becomes true.
            LabeledIcon("应用", Icons.Outlined.Android, tint, background, enabled, Modifier,
                { viewModel.loadEntries(); appSheetShown.value = true }, currentComposer, 0)
        }
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = Invoke.invoke3(content, scope, composer, changed)
}
