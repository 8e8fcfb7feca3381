@file:JvmName("MainScreenKt")

package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.transfer.ui.MainFab
import app.main.MainViewModel
import app.main.NavigationTabContent
import app.main.ShowToastJob
import app.main.TabContent
import app.main.TabBodies
import app.main.UriPickerCallback
import app.ui.ComposeScreen

/**
 * The main window: the current tab's body, the bottom bar of six tabs with the TRANSFER (pending
 * transfers) and CHAT (unread messages) badges, the send button, the snackbar of the core's
 * messages, the send sheet and the pairing dialog.
 */
@Composable
fun MainScreen(viewModel: MainViewModel) {
    val screen = viewModel.screenFlow.collectAsState()
    val pendingCount by viewModel.pendingCount.collectAsState()
    val unread by viewModel.unreadCounts.collectAsState()
    val snackbarHost = remember { SnackbarHostState() }
    val toast = viewModel.toastFlow.collectAsState()
    LaunchedEffect(toast.value) { ShowToastJob(toast, snackbarHost, viewModel).invoke() }
    val showPicker = remember { mutableStateOf(false) }
    val target = remember { mutableStateOf<String?>(null) }
    val photos = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(), UriPickerCallback(viewModel, target, 0),
    )
    val documents = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments(), UriPickerCallback(viewModel, target, 1),
    )
    Scaffold(
        snackbarHost = { ComposeScreen(2, snackbarHost).invoke(currentComposer, 0) },
        bottomBar = {
            NavigationBar {
                NavigationTabContent(viewModel, pendingCount, unread.values.sum(), screen).invoke(this, currentComposer, 0)
            }
        },
        floatingActionButton = { MainFab(screen, showPicker) { Icon(Icons.AutoMirrored.Filled.Send, "发送文件") } },
    ) { padding -> TabContent(viewModel, screen, 0).invoke(padding, currentComposer, 0) }
    if (showPicker.value) {
        Hook {
            TabBodies.PickerSheet(
                viewModel, showPicker, target,
                { photos.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) },
                { documents.launch(arrayOf("*/*")) },
                it, 0,
            )
        }
    }
    Hook { TabBodies.PairingDialog(viewModel, it, 0) }
}

/** Runs a compiled-form body in a group of its own. */
@Composable
private fun Hook(body: (Composer) -> Unit) = body(currentComposer)
