package app.transfer3

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ConversationIds
import app.data.AppSettings
import app.zenmevo.node.PeerManager
import app.pairing.PairingResult
import app.storage.FileReaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.zenmevo.ZenmeVoApp
import org.zenmevo.core.model.DeviceInfo

class MainViewModel(app: Application) : AndroidViewModel(app) {
    // Core service state flows.
    val core: PeerManager = (app as ZenmeVoApp).core
    val devices = core.deviceListFlow
    val transfers = core.transferListFlow
    val settings = core.discovery.state
    val chatState = core.localSettingsFlow
    private val screen = MutableStateFlow(ConnectionMode.RADAR)
    val screenFlow = screen.asStateFlow()
    val statusFlow = core.sessionHandler.state

    val selectedDevice = core.pendingPeers
    val deviceFlow = core.pendingCount
    val coreState: MutableStateFlow<DeviceInfo?> = MutableStateFlow(core.getLocalDevice())
    val coreStateFlow: StateFlow<DeviceInfo?> = coreState.asStateFlow()

    // UI-local state.
    val busy = MutableStateFlow(false)
    val busyFlow = busy.asStateFlow()
    val pendingTransfer = MutableStateFlow<PairingResult?>(null)
    val pendingTransferFlow = pendingTransfer.asStateFlow()
    val chatTarget = MutableStateFlow<String?>(null)
    val chatTargetFlow = chatTarget.asStateFlow()

    val selectedId = MutableStateFlow<String?>(null)
    val selectedIdFlow = selectedId.asStateFlow()
    val receiveFlag = MutableStateFlow<DeviceInfo?>(null)
    val receiveFlagFlow = receiveFlag.asStateFlow()
    val progress = MutableStateFlow<List<Pair<String, Any?>>>(emptyList())
    val progressFlow = progress.asStateFlow()
    val flagState = MutableStateFlow(false)
    val flagStateFlow = flagState.asStateFlow()

    /**
     * The query stays active for 5 s after the last subscriber leaves, so a brief resubscribe does
     * not restart it.
     */
    val recentFiles = core.database.receivedFiles().getAll().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = emptyList(),
    )

    /**
     * transformLatest drops the previous conversation's query when the selection changes; no
     * selection gives an empty list.
     */
    val chatMessages = selectedId.transformLatest { deviceId ->
        emitAll(
            if (deviceId == null) {
                flowOf(emptyList<ChatItem>())
            } else {
                val convKey = ConversationIds.conversationKey(core.identity.localId, deviceId)
                // Only the 300 most recent messages of the conversation are loaded.
                core.database.chatMessages().getRecent(convKey, 300).map { messages -> messages.map { ChatItem(it, null) } }
            }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val deviceSummary = combine(devices, selectedId) { list, id ->
        list.firstOrNull { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private var transferJob: Job? = null
    private var lastUpdateTime = 0L

    init {
        viewModelScope.launch {
            core.pendingPeersFlow.collect { selected ->
                // Throttle selection updates to one per 200 ms.
                val now = System.currentTimeMillis()
                // Example: 50 ms after the last update this waits 150 ms; after 200 ms or more it
                // does not wait. The wait also holds back the next collected value.
                val delay = 200L - (now - lastUpdateTime)
                if (delay > 0) kotlinx.coroutines.delay(delay)
                lastUpdateTime = System.currentTimeMillis()
                selectedId.value = selected
            }
        }
        viewModelScope.launch {
            core.pendingPeersFlow.mapLatest { it }.collect { pending ->
                selectedId.value = pending
                // isBusy follows whether a peer is pending; nothing changes while coreState is
                // null.
                coreState.value = coreState.value?.copy(isBusy = pending != null)
            }
        }
        viewModelScope.launch {
            core.stats.collect { flowState ->
                progress.value = flowState.transfers.map { it.id to it.state }
                flagState.value = flowState.health == ConnectionHealth.Stable
            }
        }
        viewModelScope.launch {
            settings.collect { coreState.value = core.getLocalDevice() }
        }
        viewModelScope.launch {
            core.eventFlow.collect {
                // Only "error" events clear busy.
                if (it.type == "error") {
                    busy.value = false
                }
            }
        }
    }

    fun navigateByName(name: String) {
        // An unknown name returns without navigating.
        navigate(ConnectionMode.entries.firstOrNull { it.name == name } ?: return)
    }

    fun selectDevice(deviceId: String) {
        selectedId.value = deviceId
        // An id with no known device is still selected but not added as pending.
        core.getDevice(deviceId)?.let { core.peerTracker.addPendingPeer(it) }
        syncCoreState()
        if (screen.value == ConnectionMode.CHAT) {
            core.removePendingPeer(deviceId)
        }
    }

    fun navigate(mode: ConnectionMode) {
        screen.value = mode
        syncCoreState()
        if (mode == ConnectionMode.TRANSFER) {
            // Entering TRANSFER resets the pending count to 0.
            if (core.pendingCount.value != 0) {
                core.pendingCount.value = 0
            }
        }
        if (mode == ConnectionMode.CHAT) {
            selectedId.value?.let { core.removePendingPeer(it) }
        }
    }

    fun sendFiles(deviceIdArg: String?, uris: List<Uri>) {
        // The argument wins over the current selection; with neither, an error is emitted.
        val targetId = deviceIdArg ?: selectedId.value ?: run {
            core.emitMessage("error", "请先选择一个目标设备")
            return
        }
        val device = core.getDevice(targetId) ?: run {
            core.emitMessage("error", "目标设备已离线")
            return
        }
        // This check runs after the target checks, so a missing or offline target is reported even
        // for an empty pick.
        if (uris.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            // A URI without a persistable grant makes the call throw; runCatching ignores that
            // failure. URIs whose info cannot be read are dropped.
            val paths = uris.mapNotNull { uri ->
                runCatching {
                    // Take persistent permission to access the URI later
                    app.contentResolver.takePersistableUriPermission(
                        uri,
                        android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                FileReaders.readInfo(app, uri)?.displayName
            }
            // The error is emitted only when every URI failed.
            if (paths.isEmpty()) {
                core.emitMessage("error", "无法读取所选文件")
                return@launch
            }
            val settings = core.localSettingsFlow.value
            core.transferQueue.enqueueUploads(paths, device, settings.chunkSizeBytes)
        }
        // The screen changes at once, before the upload job finishes, and without navigate's side
        // effects.
        screen.value = ConnectionMode.TRANSFER
    }

    fun setReceiveFlag(receive: Boolean) {
        core.coreReceiveMode.value = receive
        syncCoreState()
        if (receive && screen.value == ConnectionMode.CHAT) {
            selectedId.value?.let { core.removePendingPeer(it) }
        }
    }

    fun syncCoreState() {
        core.connectionMode.value = screen.value.name
        // The peer id is published only on the CHAT screen.
        core.corePendingPeerId.value =
            if (screen.value == ConnectionMode.CHAT) selectedId.value else null
    }

    fun runInCore(block: (AppSettings) -> AppSettings) {
        // The update runs later in a coroutine, so this returns before the settings change.
        viewModelScope.launch {
            core.settings.update(block)
        }
    }
}
