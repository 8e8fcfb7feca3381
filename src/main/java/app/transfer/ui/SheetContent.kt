/*
 * One class serves two sheet bodies. The kind stored by the secondary constructor that ran decides
 * which body is drawn. The untyped list, action and flag fields are cast back only while drawing,
 * so a wrong pairing fails as a ClassCastException at draw time, not at construction. invoke
 * passes the column scope, composer and changed value through Invoke.invoke3 to the chosen body.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.device.Invoke
import app.device.Label
import app.device.Lowered
import app.storage.AppEntry
import app.theme.AppPalette
import app.main.MainViewModel
import app.main.ViewModelAction
import com.zenmevo.model.EventLogEntry

/**
 * The bottom sheets' bodies. The (palette, apps, onSelect, limited) constructor is the app list of
 * showAppSheet (kind 0); the (entries, palette, view model, filter) one is showProtocolLog's
 * protocol log (kind 1): protocol chips, "清空" (ViewModelAction 3) and the entries.
 */
class SheetContent private constructor(
    private val kind: Int,
    private val colors: AppPalette,
    private val list: Any?,
    private val action: Any?,
    private val flag: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * For kind 0, list holds the apps state, action holds onSelect and flag holds the limited
     * state.
     */
    constructor(colors: AppPalette, apps: State<*>, onSelect: (AppEntry) -> Unit, limited: State<*>) :
        this(0, colors, apps, onSelect, limited)

    /**
     * For kind 1, list holds the entries themselves, action holds the view model and flag holds
     * the filter state.
     */
    constructor(entries: List<*>, colors: AppPalette, viewModel: MainViewModel, filter: MutableState<Any?>) :
        this(1, colors, entries, viewModel, filter)

    /**
     * Every kind other than 0 draws the protocol log.
     */
    private val content: @Composable ColumnScope.() -> Unit = { if (kind == 0) AppList() else ProtocolLog() }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = Invoke.invoke3(content, scope, composer, changed)

    @Composable
    private fun AppList() {
        // Reading the apps through the state ties this sheet to that state's changes.
        val apps = (list as State<*>).value as List<*>
        Text("选择要发送的应用", Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleMedium)
        // Only the value true shows the notice row. A null or non-Boolean value hides it.
        if ((flag as State<*>).value == true) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Lowered(PermissionNoticeContent(colors, 1))
                Lowered(PermissionNoticeContent(colors, 0))
            }
        }
        // A single row builder captures the apps snapshot and onSelect, and every item uses it.
        val row = DeviceListItemLambda(apps, action, null, 1)
        LazyColumn(
            Modifier.fillMaxWidth().heightIn(max = 480.dp).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items have no keys, so rows are tracked by position.
            items(apps.size) { index -> row(this, index) }
        }
    }

    @Composable
    private fun ProtocolLog() {
        val entries = list as List<*>
        @Suppress("UNCHECKED_CAST")
        val filter = flag as MutableState<Any?>
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The count covers every entry passed in; a list of 12 reads "(12)".
            Text("协议日志 (${entries.size})", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // The click runs view model action 3 directly, with no confirmation step in this
            // sheet.
            TextButton(onClick = ViewModelAction(action as MainViewModel, 3)) { Label(ConfirmLambdas.clearLambda) }
        }
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A filter value outside these four strings, such as null, leaves every chip
            // unselected.
            for (protocol in listOf("ALL", "UDP", "HTTP", "WSS")) {
                // A click writes the protocol string into the caller's filter state.
                FilterChip(selected = filter.value == protocol, onClick = { filter.value = protocol }, label = { Text(protocol) })
            }
        }
        // The 520.dp height cap makes long logs scroll inside the sheet.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 520.dp).padding(horizontal = 16.dp)) {
            items(entries.size) { index ->
                TransferLogItem(entries[index] as EventLogEntry, colors)
                // A divider follows every entry, including the last one.
                HorizontalDivider(color = colors.divider)
            }
        }
    }
}
