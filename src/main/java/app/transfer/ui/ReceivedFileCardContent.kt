/*
 * Renders one received file as a row: a tinted icon box, a column of text lines and, on the right,
 * icon buttons. The single flag item.exists decides the icon colors, whether an error line is
 * shown and whether the two ReceivedFileAction buttons appear. The last button works whatever that
 * flag is: it writes the item into the shared selection MutableState. The content can only be
 * drawn from a ColumnScope receiver, such as a Card's content lambda, which is how
 * ReceivedFileListContent calls it.
 */
package app.transfer.ui

import app.theme.AppPalette
import app.theme.Dimens
import app.device.Lowered
import app.util.FileNetUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import android.content.Context
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import org.zenmevo.core.model.ReceivedFileItem
import app.main.MainViewModel
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.InsertDriveFile

/**
 * Holds only constructor values and no state of its own; the selection state is owned by the
 * caller and shared with every row built from it.
 */
class ReceivedFileCardContent(
    private val item: ReceivedFileItem,
    private val colors: AppPalette,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val selection: MutableState<Any?>,
) {
    /**
     * Because this is an operator extension on ColumnScope, an instance can only be invoked where
     * a ColumnScope receiver is in scope, for example through run inside a Card.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 36dp box centers an 18dp icon. The box background switches from accentContainer to
            // the theme's surfaceVariant when item.exists is false, and the icon tint drops from
            // accent to textSecondary the same way.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(
                        if (item.exists) colors.accentContainer else MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(Dimens.iconBox),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Outlined.InsertDriveFile,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (item.exists) colors.accent else colors.textSecondary,
                )
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the text column all the width left after the icon, the spacer and
            // the buttons, so each single-line Text ellipsizes instead of pushing the buttons out
            // of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.fileName,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The size text comes from FileNetUtils.formatFileSize and is joined to the
                // sender's device name.
                Text(
                    "${FileNetUtils.formatFileSize(item.fileSize)} · 来自 ${item.fromDeviceName}",
                    color = colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                )
                // createdAt goes to java.util.Date, which reads it as epoch milliseconds, and is
                // formatted with the shared ReceivedFilesPanel.dateFormat; savedPath follows on
                // the same line, so a long path is what gets cut by the ellipsis.
                Text(
                    "${ReceivedFilesPanel.dateFormat.format(Date(item.createdAt))} · ${item.savedPath}",
                    color = colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall,
                )
                // Only a missing file gets this extra line in colors.error, so the column has four
                // lines for a missing file and three otherwise.
                if (!item.exists) {
                    Text("文件已不在设备上", color = colors.error, style = MaterialTheme.typography.labelSmall)
                }
            }
            // File actions are only offered while the file is still on the device
            if (item.exists) {
                // The two action buttons differ only in the integer passed to ReceivedFileAction
                // and in their icon lambda; each click builds a new ReceivedFileAction from the
                // row's scope, context, item and viewModel and invokes it at once.
                IconButton(
                    onClick = { ReceivedFileAction(scope, context, item, viewModel, 0).invoke() },
                    content = { Lowered(ListItemLambdas.openLambda) },
                )
                IconButton(
                    onClick = { ReceivedFileAction(scope, context, item, viewModel, 1).invoke() },
                    content = { Lowered(ListItemLambdas.shareLambda) },
                )
            }
            // This button is shown whether or not the file exists. Writing the item into the
            // shared state hands it to whatever observes selection.
            IconButton(
                onClick = { selection.value = item },
                content = { Lowered(ListItemLambdas.removeRecordIconLambda) },
            )
        }
    }
}
