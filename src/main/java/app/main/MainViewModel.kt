/*
 * Holds the main screen's state by exposing the core's flows as they are, mirroring some core
 * values into local StateFlows, and deriving chat, file and device views from the selected peer
 * id. The UI calls the methods, which either set local state or launch coroutines in
 * viewModelScope that call the core or helper jobs. The current tab and selected peer are
 * published to the core through publishSession whenever either changes, and switching to chat
 * clears that peer's unread count. Four init collectors turn core events into pairing prompts,
 * typing marks, local device refreshes and toasts.
 */
package app.main

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ConversationIds
import app.data.AppSettings
import app.zenmevo.node.PeerManager
import app.pairing.PairingResult
import app.storage.FileReaders
import app.data.SettingsFlowCollector
import app.storage.AppEntry
import app.zenmevo.node.ToastMessage
import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.zenmevo.ZenmeVoApp
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.ReceivedFileItem
import kotlinx.coroutines.flow.flowOn

class MainViewModel(app: Application) : AndroidViewModel(app) {
    // Core service state flows.
    val core: PeerManager = (app as ZenmeVoApp).core
    val devices = core.deviceListFlow
    val transfers = core.transferListFlow
    val settings = core.localSettingsFlow
    val history = core.eventLog.entries
    val screen = MutableStateFlow(MobileTab.RADAR)
    val screenFlow = screen.asStateFlow()
    val speedTestState = core.speedTester.state

    val unreadCounts = core.unreadCounts
    val pendingCount = core.pendingCount
    /**
     * Starts from a snapshot and is refreshed by the settings collector in init.
     */
    val localDevice: MutableStateFlow<DeviceInfo?> = MutableStateFlow(core.getLocalDevice())
    val localDeviceFlow: StateFlow<DeviceInfo?> = localDevice.asStateFlow()

    // UI-local state.
    val busy = MutableStateFlow(false)
    val busyFlow = busy.asStateFlow()
    val pendingPairing = MutableStateFlow<PairingResult?>(null)
    val pendingPairingFlow = pendingPairing.asStateFlow()
    val toast = MutableStateFlow<ToastMessage?>(null)
    val toastFlow = toast.asStateFlow()

    val selectedId = MutableStateFlow<String?>(null)
    val selectedIdFlow = selectedId.asStateFlow()
    val typingPeerId = MutableStateFlow<String?>(null)
    val typingPeerIdFlow = typingPeerId.asStateFlow()
    val appEntries = MutableStateFlow<List<AppEntry>>(emptyList())
    val appEntriesFlow = appEntries.asStateFlow()
    val appListLimited = MutableStateFlow(false)
    val appListLimitedFlow = appListLimited.asStateFlow()

    /**
     * Each database row is copied with an existence check of its saved copy; flowOn runs those
     * checks on the IO dispatcher, and the query stops 5 s after the last subscriber leaves.
     */
    val recentFiles = core.database.receivedFiles().getAll().map { rows ->
        rows.map {
            ReceivedFileItem(
                it.fileId, it.fileName, it.fileSize, it.fileType, it.createdAt,
                it.fromDeviceId, it.fromDeviceName, it.displayPath, it.sha256, savedExists(it.savedUri),
            )
        }
    }.flowOn(Dispatchers.IO).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = emptyList(),
    )

    /**
     * transformLatest drops the previous peer's query when the selection changes, so messages from
     * the old conversation are never emitted after a switch.
     */
    val chatMessages = selectedId.transformLatest { deviceId ->
        emitAll(
            if (deviceId == null) {
                flowOf(emptyList<ChatItem>())
            } else {
                val convKey = ConversationIds.conversationKey(core.identity.deviceId, deviceId)
                // The key is built from both device ids and at most 300 recent messages are read;
                // each list goes through SettingsFlowCollector wrapping this flow's collector.
                core.database.chatMessages().getRecent(convKey, 300).transform<Any?, List<ChatItem>> { messages -> SettingsFlowCollector(this as FlowCollector<Any?>, 1).emit(messages) }
            }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Null when nothing is selected or the selected id is not in the current device list.
     */
    val deviceSummary = combine(devices, selectedId) { list, id ->
        list.firstOrNull { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Both start at 0, so the first pairing event and the first typing signal are never held back.
     */
    private var lastPairingTime = 0L
    private var lastTypingTime = 0L

    init {
        viewModelScope.launch {
            core.pairingEvents.collect { pairing ->
                // Throttle pairing prompts to one per 200 ms.
                val now = System.currentTimeMillis()
                // For example, a prompt at 1000 ms and the next at 1050 ms gives a 150 ms wait; a
                // gap of 200 ms or more gives no wait.
                val delay = 200L - (now - lastPairingTime)
                if (delay > 0) kotlinx.coroutines.delay(delay)
                lastPairingTime = System.currentTimeMillis()
                pendingPairing.value = pairing
            }
        }
        viewModelScope.launch {
            core.chatManager.typingEvents.mapLatest { it }.collect { peerId ->
                typingPeerId.value = peerId
                // The typing mark of a peer clears 3 s after its last typing event.
                kotlinx.coroutines.delay(3_000)
                typingPeerId.value = null
            }
        }
        viewModelScope.launch {
            // Each settings change can alter the local device's data, so it is read again from the
            // core.
            settings.collect { localDevice.value = core.getLocalDevice() }
        }
        viewModelScope.launch {
            core.messageEvents.collect {
                toast.value = it
                // Any error message also ends a busy state, so the UI does not stay blocked after
                // a failed job.
                if (it.level == "error") {
                    busy.value = false
                }
            }
        }
    }

    fun navigateByName(name: String?) {
        // An unknown or null name returns without changing the tab.
        navigate(MobileTab.entries.firstOrNull { it.name == name } ?: return)
    }

    fun selectDevice(deviceId: String) {
        selectedId.value = deviceId
        // A device the core does not know leaves the selection set but starts no connection.
        core.getDevice(deviceId)?.let { core.chatManager.ensureConnection(it) }
        publishSession()
        // Unread counts are only cleared when the chat tab is showing.
        if (screen.value == MobileTab.CHAT) {
            core.clearUnread(deviceId)
        }
    }

    fun navigate(tab: MobileTab) {
        screen.value = tab
        publishSession()
        if (tab == MobileTab.TRANSFER) {
            // Opening the transfer tab resets the pending count, writing only when it is not
            // already 0.
            if (core.pendingCount.value != 0) {
                core.pendingCount.value = 0
            }
        }
        if (tab == MobileTab.CHAT) {
            selectedId.value?.let { core.clearUnread(it) }
        }
    }

    fun sendFiles(deviceIdArg: String?, uris: List<Uri>) {
        // An explicit target wins over the current selection; with neither, an error is shown.
        val targetId = deviceIdArg ?: selectedId.value ?: run {
            core.emitMessage("error", "请先选择一个目标设备")
            return
        }
        val device = core.getDevice(targetId) ?: run {
            core.emitMessage("error", "目标设备已离线")
            return
        }
        // Checked after the target, so a missing or offline target still reports an error even for
        // an empty list.
        if (uris.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            // A failed permission request is ignored and the file is still read; URIs without
            // readable info are dropped.
            val paths = uris.mapNotNull { uri ->
                runCatching {
                    // Take persistent permission to access the URI later
                    app.contentResolver.takePersistableUriPermission(
                        uri,
                        android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                FileReaders.info(app, uri.toString())?.path
            }
            if (paths.isEmpty()) {
                core.emitMessage("error", "无法读取所选文件")
                return@launch
            }
            // The chunk size is read from the latest settings when the upload is queued.
            val settings = core.localSettingsFlow.value
            core.peerClient.enqueueUploads(paths, device, settings.chunkSizeBytes)
        }
        // Set at once, before the background upload starts, and directly rather than through
        // navigate.
        screen.value = MobileTab.TRANSFER
    }

    fun setSessionActive(active: Boolean) {
        core.sessionActive.value = active
        publishSession()
        // Returning to an active session while in chat counts the selected conversation as read.
        if (active && screen.value == MobileTab.CHAT) {
            selectedId.value?.let { core.clearUnread(it) }
        }
    }

    fun publishSession() {
        // The peer id is only published while the chat tab is showing; other tabs publish null.
        core.sessionMode.value = screen.value.name
        core.sessionPeerId.value =
            if (screen.value == MobileTab.CHAT) selectedId.value else null
    }

    fun updateSettings(block: (AppSettings) -> AppSettings) {
        viewModelScope.launch {
            core.settings.update(block)
        }
    }

    fun sendChatMessage(text: String) {
        val deviceId = selectedId.value ?: return
        viewModelScope.launch { SendChatMessageJob(this@MainViewModel, deviceId, text).invoke() }
    }

    /** Tells the selected peer that the user is typing, at most once per 2 s. */
    fun sendTyping(typing: Boolean) {
        val deviceId = selectedId.value ?: return
        val now = System.currentTimeMillis()
        // typing=false never sends; with sends at 10000 ms, a call at 11500 ms is dropped and one
        // at 12000 ms goes out.
        if (!typing || now - lastTypingTime < 2_000) return
        lastTypingTime = now
        viewModelScope.launch { SendTypingJob(this@MainViewModel, deviceId)() }
    }

    fun addManualDevice(host: String, port: Int, name: String, callback: (String?) -> Unit) {
        viewModelScope.launch { AddManualDeviceJob(this@MainViewModel, host, port, name, callback)() }
    }

    fun sendEntry(entry: AppEntry, device: DeviceInfo) {
        viewModelScope.launch(Dispatchers.IO) { SendApkFileJob(this@MainViewModel, device, entry).invoke() }
    }

    fun loadEntries() {
        viewModelScope.launch { LoadEntriesJob(this@MainViewModel).invoke() }
    }

    fun refreshProbe() {
        viewModelScope.launch { RefreshProbeJob(this@MainViewModel).invoke() }
    }

    fun setDiscoverable(value: Boolean) {
        // discoverableUpdate applies StateUpdater kind 0, which sets isDiscoverable.
        viewModelScope.launch(block = discoverableUpdate(this, value))
    }

    fun saveDeviceName(name: String) {
        updateSettings { it.copy(deviceName = name) }
    }

    suspend fun localAddresses(): List<String> =
        kotlinx.coroutines.withContext(Dispatchers.IO) { listOfNotNull(app.util.getLocalIpAddress()) }

    /** The notification permission's answer from the settings screen (context = the activity). */
    fun onPermissionResult(context: Context, granted: Boolean) {
        app.ui.UiCallback(0, context).onResult(granted)
    }

    fun startSpeedTest(device: DeviceInfo, seconds: Int) {
        // The job is kept on the speed tester so the running test can be reached later.
        core.speedTester.job = viewModelScope.launch { app.server.SpeedTestRunner(seconds, core.speedTester, device).run() }
    }

    /** Whether the saved copy of a received file can still be opened. */
    private fun savedExists(savedUri: String): Boolean = runCatching {
        // Content URIs are checked by opening a read descriptor; other URIs by the file path,
        // using the raw string when the URI has no path; any exception counts as missing.
        val uri = Uri.parse(savedUri)
        if (uri.scheme == "content") {
            getApplication<Application>().contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
        } else {
            java.io.File(uri.path ?: savedUri).exists()
        }
    }.getOrDefault(false)
}
