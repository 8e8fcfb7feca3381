/*
 * Holds one process's node state: identity, settings, the Room database, and in-memory device and
 * transfer maps that each publish a sorted snapshot to a StateFlow for observers. Devices enter
 * through putDevice, whether from UDP discovery, manual peers or trust changes. putDevice
 * recomputes the trust flags from the trustedDevices cache, so that cache must be changed before a
 * device is put again. One-shot events such as toasts, chat messages, transfers and pairing
 * results go out through SharedFlows emitted with tryEmit. The helper managers are built after the
 * state fields above them and receive this instance.
 */
package app.zenmevo.node

import android.content.Context
import androidx.room.Room
import app.data.AppSettings
import app.data.MIGRATION_1_2
import app.data.SettingsStore
import app.pairing.PairingResult
import app.server.PairingManager
import app.server.SpeedTester
import app.server.TransferClient
import app.server.TransferRoutes
import app.server.UdpDiscovery
import app.server.WebSocketChatManager
import app.storage.DocumentFileSaver
import app.util.getLocalIpAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.zenmevo.core.data.ZenmeVoDatabase
import org.zenmevo.core.data.ManualPeerEntity
import org.zenmevo.core.data.TrustedDeviceEntity
import org.zenmevo.core.identity.IdentityStore
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DeviceType
import org.zenmevo.core.model.TransferTask

class PeerManager(private val context: Context) {
    /**
     * SupervisorJob lets one failing coroutine end without cancelling the boot, settings and sweep
     * loops running beside it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val identity = IdentityStore.loadOrCreate(context.filesDir)
    val eventLog = EventLog()
    val fileSaver = DocumentFileSaver(context)
    val settings = SettingsStore(context)
    val database = Room.databaseBuilder(context, ZenmeVoDatabase::class.java, "zenmevo.db")
        .addMigrations(MIGRATION_1_2)
        .build()

    val localSettings = MutableStateFlow(
        AppSettings(SettingsStore.defaultDeviceName(), 1048576L, true, true, true, true, "", null)
    )
    val localSettingsFlow = localSettings.asStateFlow()

    private val deviceList = MutableStateFlow<List<DeviceInfo>>(emptyList())
    val deviceListFlow = deviceList.asStateFlow()
    val devices = java.util.concurrent.ConcurrentHashMap<String, DeviceInfo>()

    private val transferList = MutableStateFlow<List<TransferTask>>(emptyList())
    val transferListFlow = transferList.asStateFlow()
    val transfers = java.util.concurrent.ConcurrentHashMap<String, TransferTask>()

    val sessions = java.util.concurrent.ConcurrentHashMap<String, Any>()

    /**
     * Cache of trusted-device rows keyed by device id; putDevice reads it to set isTrusted and
     * isPaired, and checkFingerprint compares against the fingerprints stored here.
     */
    private val trustedDevices = java.util.concurrent.ConcurrentHashMap<String, TrustedDeviceEntity>()

    @Volatile var port = 53317

    /**
     * tryEmit never suspends on this flow: once 16 toasts are buffered, a seventeenth pending one
     * drops the oldest.
     */
    private val messages = MutableSharedFlow<ToastMessage>(
        replay = 0, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val messageEvents = messages

    /**
     * replay = 1 hands the latest pairing result, including null, to a collector that subscribes
     * after it was emitted.
     */
    private val pairingResults = MutableSharedFlow<PairingResult?>(
        replay = 1, extraBufferCapacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val pairingEvents = pairingResults

    val sessionActive = MutableStateFlow(false)
    val sessionMode = MutableStateFlow<String?>(null)
    val sessionPeerId = MutableStateFlow<String?>(null)

    val unreadCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    val pendingCount = MutableStateFlow(0)
    val incomingMessages = MutableSharedFlow<ChatMessage>(
        replay = 0, extraBufferCapacity = 32, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val transferEvents = MutableSharedFlow<TransferTask>(
        replay = 0, extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val transferEventsOut = transferEvents

    val pairingManager = PairingManager(this)
    val chatManager = WebSocketChatManager(this)
    val peerClient = TransferClient(this, context)
    val transferHandler = TransferRoutes(this)
    val speedTester = SpeedTester(this)
    val udpDiscovery = UdpDiscovery(
        context, scope, eventLog,
        onDeviceInfo = { info -> putDevice(info) },
        getLocalDevice = ::getLocalDevice,
        emitSignal = { r -> pairingEvents.tryEmit(r) }
    )

    @Volatile var running = false

    companion object {
        @Volatile var instance: PeerManager? = null

        /** App and service share one container. */
        fun create(context: Context): PeerManager = NodeProvider.getInstance(context)
    }

    /**
     * Starts boot once, then keeps the settings applied and drops devices unseen for 30 s, every
     * 10 s.
     */
    fun launchBootAutoStart() {
        // The running flag keeps a second call from starting another set of loops.
        if (running) return
        running = true
        scope.launch { boot() }
        scope.launch { collectSettings() }
        scope.launch {
            while (true) {
                delay(10_000L)
                NodeTask(this@PeerManager, 1)()
            }
        }
    }

    fun applyLoadedSettings(settings: AppSettings) {
        localSettings.value = settings
    }

    suspend fun connectManualPeers() {
        for (peer in database.manualPeers().getAll()) {
            // Show the stored peer at once; it is replaced when the probe answers
            putDevice(
                DeviceInfo(
                    "manual-${peer.ip}-${peer.port}", peer.name, DeviceType.UNKNOWN, peer.ip, peer.port,
                    "SHA256:未知（尚未握手）", 0L, isManual = true
                )
            )
            runCatching {
                val info = peerClient.probeDevice(peer.ip, peer.port)
                removeDevicesAt(peer.ip, peer.port)
                // The stored address overrides whatever the probe reported, so the entry stays at
                // the ip and port the user configured.
                putDevice(info.copy(ip = peer.ip, port = peer.port, isManual = true))
            }
        }
    }

    suspend fun addManualPeer(ip: String, port: Int, name: String): DeviceInfo {
        // The probe runs first, so an unreachable address throws before anything is saved.
        val info = peerClient.probeDevice(ip, port)
        val resolved = name.ifBlank { info.name }
        // The row key "ip:port" is the same one removeManualPeer deletes by, and upsert replaces
        // any existing row for that address.
        database.manualPeers().upsert(
            ManualPeerEntity("$ip:$port", ip, port, resolved, System.currentTimeMillis())
        )
        val found = info.copy(name = resolved, ip = ip, port = port, isManual = true)
        putDevice(found)
        return found
    }

    fun clearUnread(peerId: String) {
        // Checking first skips a StateFlow update when the peer has no unread entry.
        if (unreadCounts.value[peerId] != null) {
            unreadCounts.update { it - peerId }
        }
    }

    fun emitPairingResult(result: PairingResult?) { pairingEvents.tryEmit(result) }

    fun getDevice(deviceId: String): DeviceInfo? = devices[deviceId]

    fun getTransfer(fileId: String): TransferTask? = transfers[fileId]

    /**
     * Session mode is compared as the plain strings "CHAT" and "TRANSFER".
     */
    fun isInChat(peerId: String): Boolean =
        sessionActive.value && sessionMode.value == "CHAT" && sessionPeerId.value == peerId

    fun isTransferring(): Boolean =
        sessionActive.value && sessionMode.value == "TRANSFER"

    fun addTransfer(task: TransferTask) {
        val wasActive = isTransferring()
        // pendingCount grows only when no transfer session is active; for example, a task arriving
        // during a chat session raises it by one.
        if (!wasActive) pendingCount.value = pendingCount.value + 1
        transferEvents.tryEmit(task)
    }

    fun updateTransfer(fileId: String, transform: (TransferTask) -> Any?): TransferTask? {
        // Returns null without calling transform when the fileId is unknown; otherwise stores the
        // result under the same fileId and republishes the whole list.
        val task = transfers[fileId] ?: return null
        val updated = transform(task) as TransferTask
        transfers[fileId] = updated
        publishTransfers()
        return updated
    }

    fun publishDevices() {
        // The snapshot is rebuilt from the whole map on each call and sorted with the newest
        // lastSeen first.
        deviceList.value = devices.values.sortedByDescending { it.lastSeen }
    }

    fun publishTransfers() {
        transferList.value = transfers.values.sortedByDescending { it.createdAt }
    }

    suspend fun loadTrustedDevices() {
        // Load all trusted devices from DB into memory
        trustedDevices.clear()
        for (entity in database.trustedDevices().getAll()) {
            trustedDevices[entity.deviceId] = entity
        }
        // Re-apply the trust flags to the devices already known
        val devicesToCheck = devices.values.toList()
        // The snapshot is taken before the devices are put again, so putDevice can rewrite entries
        // without iterating the live map; stored lastSeen values are nonzero and therefore kept.
        devicesToCheck.forEach { putDevice(it) }
    }

    suspend fun removeManualPeer(ip: String, port: Int) {
        database.manualPeers().deleteById("$ip:$port")
        removeDevicesAt(ip, port)
    }

    // Drops every known device reachable at this address
    fun removeDevicesAt(ip: String, port: Int) {
        // Matches on address, not id, so a placeholder and a probed entry at the same ip and port
        // are both removed.
        devices.entries.removeIf { it.value.ip == ip && it.value.port == port }
        publishDevices()
    }

    /**
     * The port is read at call time, so discovery announces whatever port is currently set.
     */
    fun getLocalDevice(): DeviceInfo {
        val current = localSettings.value
        return DeviceInfo(
            identity.deviceId,
            current.deviceName.ifBlank { SettingsStore.defaultDeviceName() },
            DeviceType.ANDROID,
            getLocalIpAddress(),
            port,
            identity.fingerprint,
            System.currentTimeMillis(),
            current.isDiscoverable
        )
    }

    fun emitMessage(level: String?, message: String) {
        messages.tryEmit(ToastMessage(level, message))
    }

    suspend fun trustDevice(peer: DeviceInfo) {
        val trusted = TrustedDeviceEntity(
            peer.id,
            peer.name,
            peer.publicKeyFingerprint,
            System.currentTimeMillis()
        )
        database.trustedDevices().insert(trusted)
        // The cache is written before putDevice so that the recomputed flags come out true.
        trustedDevices[peer.id] = trusted
        putDevice(peer)
    }

    suspend fun untrustDevice(deviceId: String) {
        database.trustedDevices().deleteById(deviceId)
        // Removing the entry from the cache first makes putDevice derive false for both flags.
        trustedDevices.remove(deviceId)
        // Update the in-memory device status
        devices[deviceId]?.let { putDevice(it.copy(isTrusted = false, isPaired = false)) }
    }

    fun putDevice(device: DeviceInfo) {
        // The node's own id is never stored, so it never appears in the device list.
        if (device.id == identity.deviceId) return
        val trusted = trustedDevices.containsKey(device.id)
        // A lastSeen of 0 means unknown and is stamped with the current time; any other value is
        // kept.
        val now = if (device.lastSeen == 0L) System.currentTimeMillis() else device.lastSeen
        // The incoming isTrusted and isPaired values are ignored, and both are set from the cache.
        devices[device.id] = device.copy(lastSeen = now, isTrusted = trusted, isPaired = trusted)
        publishDevices()
    }

    fun checkFingerprint(deviceId: String, fingerprint: String): String? {
        // Null means accept, for either an untrusted device or a matching fingerprint; a non-null
        // result is the rejection message naming the recorded and current fingerprints.
        val trusted = trustedDevices[deviceId] ?: return null
        if (trusted.fingerprint == fingerprint) return null // OK
        return "设备 $deviceId 的公钥指纹已变更（记录 ${trusted.fingerprint} → 当前 $fingerprint），已拒绝连接"
    }
}
