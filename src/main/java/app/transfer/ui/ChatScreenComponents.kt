/*
 * Renders the chat with the connected device as one Compose column: a header with the device name
 * and a clear button, the message list or an empty placeholder, a typing hint and an input row.
 * Shared data comes from the view model's flows, collected as Compose state. Local state holds the
 * draft text, the image being previewed and the list's scroll position. PhotoPreviewDialog is
 * shown while the preview state holds a value, and dismissing it sets that value back to null.
 */
package app.transfer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.imageloader.BitmapLoader
import app.imageloader.rememberBitmap
import app.theme.Dimens
import app.theme.LocalPalette
import app.main.ChatItem
import app.main.MainViewModel
import app.main.ViewModelAction
import org.zenmevo.core.model.ChatMessageType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun ChatScreen(viewModel: MainViewModel) {
    // The State object is kept as well as its delegated value because the list builder below is
    // handed the State itself.
    val messagesState = viewModel.chatMessages.collectAsState()
    val messages by messagesState
    val device by viewModel.deviceSummary.collectAsState()
    val typingPeerId by viewModel.typingPeerIdFlow.collectAsState()
    // Only passed on to the list builder; nothing in this function reads its value.
    val coreState = viewModel.localDeviceFlow.collectAsState()
    val colors = LocalPalette.current

    // remember keeps the draft across recompositions but not across configuration changes.
    var input by remember { mutableStateOf("") }
    // The State object is passed to the list builder so rows can set it; null means no dialog.
    val photoPreviewState = remember { mutableStateOf<ImagePreview?>(null) }
    var photoPreview by photoPreviewState
    val listState = rememberLazyListState()

    // The peer is typing when the reported typing device is the connected one
    val isTyping = device != null && typingPeerId == device!!.id

    // Auto-scroll to bottom on new message
    LaunchedEffect(messages.size, isTyping) {
        // The effect restarts when the message count changes or the typing hint appears or
        // disappears. The empty check matters because lastIndex is -1 for an empty list; with 3
        // messages it scrolls to index 2.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.lastIndex)
        }
    }

    // The list or placeholder takes weight(1f), so the header and the input row keep their natural
    // height and the input stays at the bottom.
    Column(Modifier.fillMaxSize()) {
        Surface(tonalElevation = 2.dp) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows an empty title when no device is connected; the weight pushes the button
                // to the row's end.
                Text(
                    device?.name ?: "",
                    Modifier.weight(1f).padding(horizontal = 16.dp, vertical = 12.dp),
                    style = MaterialTheme.typography.titleMedium
                )
                // Clears the conversation with the selected device (ViewModelAction 1).
                IconButton(onClick = ViewModelAction(viewModel, 1), enabled = device != null) {
                    ActionDialogLambdas.clearSessionLambda.invoke(currentComposer, 0)
                }
            }
        }

        // The placeholder also uses weight(1f), so the layout matches the list case.
        if (messages.isEmpty()) {
            Column(
                Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    Icons.AutoMirrored.Outlined.Chat,
                    null,
                    Modifier.size(34.dp),
                    tint = colors.textSecondary
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "开始与对端互发消息或文件",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        } else {
            // The list is built only for a non-empty list, and the auto-scroll above targets this
            // listState.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows keyed by message id (which must be unique: LazyColumn rejects duplicate
                // keys); an image card's tap puts its preview in photoPreviewState.
                ActionLambda(messagesState, coreState, photoPreviewState, 0).invoke(this)
            }
        }

        // Shown only when isTyping is true, between the list and the input row.
        if (isTyping) {
            Text(
                "${device?.name} 正在输入…",
                Modifier.padding(horizontal = 18.dp, vertical = 2.dp),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall
            )
        }

        // Message input
        Surface(tonalElevation = 3.dp) {
            // Send a chat message using ViewModel
            val sendText = {
                if (input.isNotBlank() && device != null) {
                    // The guard rejects whitespace-only drafts, but a non-blank draft is sent as
                    // typed, without trimming. Clearing the input afterwards also disables the
                    // send button.
                    viewModel.sendChatMessage(input)
                    input = ""
                }
            }

            Row(
                // The end leaves room for the send-file button that floats over this row.
                Modifier.padding(start = 8.dp, top = 8.dp, end = 80.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each edit reports the typing flag, so deleting the last character sends false.
                OutlinedTextField(
                    value = input,
                    onValueChange = {
                        input = it
                        viewModel.sendTyping(it.isNotEmpty())
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("输入消息…") },
                    maxLines = 5
                )
                Spacer(Modifier.padding(horizontal = 4.dp))
                // Uses the same condition as the guard in sendText, so the button is enabled only
                // when a tap would send.
                IconButton(onClick = sendText, enabled = input.isNotBlank() && device != null) {
                    Icon(Icons.AutoMirrored.Filled.Send, "发送")
                }
            }
        }
    }

    // Photo preview dialog
    photoPreview?.let { preview ->
        PhotoPreviewDialog(
            preview = preview,
            onDismiss = { photoPreview = null }
        )
    }
}

/**
 * Created once with the default locale and used for every row; HH:mm gives a 24-hour time.
 */
val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Draws one message: an image card when an image thumbnail could be loaded, a plain file card with
 * the name otherwise, or a text bubble. Under each kind it shows the time and, for the user's own
 * messages, a delivery label.
 */
@Composable
fun MessageItem(item: ChatItem, mine: Boolean, onOpen: (ImagePreview) -> Unit) {
    val colors = LocalPalette.current
    val message = item.message
    val meta = message.fileMetadata
    val isFileCard = message.type == ChatMessageType.FILE_CARD

    // The && binds tighter than ||, so a card counts as an image if its MIME type starts with
    // image/ or its lowercased extension is listed. For example, photo.JPG gives jpg, and a name
    // with no dot gives an empty extension.
    val isImage = if (isFileCard) {
        val fileType = meta?.fileType
        fileType != null && fileType.startsWith("image/") || (
                BitmapLoader.IMAGE_EXTENSIONS.contains(
                    meta?.fileName?.substringAfterLast('.', "")?.lowercase() ?: ""
                )
                )
    } else false

    // Only image file cards get a thumbnail
    val bitmap = rememberBitmap(if (isImage) item.localUri else null, 640)

    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start
    ) {
        // Falls back to the name-only card while the bitmap is null, which covers loading, load
        // failure and a non-image card.
        if (isFileCard && bitmap != null) {
            Surface(
                Modifier.fillMaxWidth(0.72f),
                shape = RoundedCornerShape(Dimens.cornerRadius),
                color = if (mine) colors.accentContainer else MaterialTheme.colorScheme.surface,
                tonalElevation = 1.dp
            ) {
                // The image, name and size; a tap opens the full-screen preview.
                @Suppress("UNCHECKED_CAST")
                FileItemContent(item, onOpen as (Any?) -> Unit, meta, bitmap, colors).invoke(currentComposer, 0)
            }
        } else if (isFileCard) {
            Surface(
                Modifier.fillMaxWidth(0.82f),
                shape = RoundedCornerShape(Dimens.cornerRadius),
                color = if (mine) colors.accentContainer else MaterialTheme.colorScheme.surface,
                tonalElevation = 1.dp
            ) {
                Text(
                    meta?.fileName ?: "",
                    Modifier.padding(12.dp),
                    color = colors.textSecondary
                )
            }
        } else {
            // The bubble's bottom corner on the sender's side is 4.dp, on the right for own
            // messages and on the left for others.
            val corner = Dimens.cornerRadius
            // The corner next to the sender stays small
            Surface(
                Modifier.fillMaxWidth(0.8f),
                shape = RoundedCornerShape(
                    topStart = corner,
                    topEnd = corner,
                    bottomEnd = if (mine) 4.dp else corner,
                    bottomStart = if (mine) corner else 4.dp
                ),
                color = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
            ) {
                Text(
                    message.content,
                    Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                )
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The timestamp is read as epoch milliseconds.
            Text(
                timeFormat.format(Date(message.timestamp)),
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall
            )
            if (mine) {
                // Any status other than "delivered", including an unknown one, shows the sent
                // label in the secondary colour.
                Text(
                    if (message.status == "delivered") "已送达"
                    else "已发送",
                    color = if (message.status == "delivered") colors.accent else colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Loads the image at a 2048 bound, larger than the 640 used for list thumbnails, and shows it in a
 * full-width dialog.
 */
@Composable
fun PhotoPreviewDialog(
    preview: ImagePreview,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val bitmap = rememberBitmap(preview.uri, 2048)
    // Turning off the platform default width lets the content span the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Backdrop and close dismiss it; the buttons open the image in another app or share it.
        TransferContentLambda(onDismiss, bitmap, preview, context, 0).invoke(currentComposer, 0)
    }
}
