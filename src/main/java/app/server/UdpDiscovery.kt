package app.server

import android.content.Context
import android.net.wifi.WifiManager
import app.config.AppDefaults
import app.pairing.PairingResult
import app.zenmevo.node.EventLog
import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.zenmevo.core.model.DeviceInfo
import org.zenmevo.core.model.DiscoveryPacket

/**
 * UDP 发现：在 [port] 上接收其他设备的宣告，并向 [targetHost]:[targetPort]（默认组播组）宣告本机。
 * 不可被发现（isDiscoverable = false）时只接收，不宣告也不应答探测。
 */
class UdpDiscovery(
    private val context: Context,
    private val scope: CoroutineScope,
    private val eventLog: EventLog,
    private val onDeviceInfo: (DeviceInfo) -> Unit,
    private val getLocalDevice: () -> DeviceInfo,
    private val emitSignal: (PairingResult?) -> Unit,
    private val port: Int = DISCOVERY_PORT,
    // Tests and local runs set the system property to 127.0.0.1, so nothing leaves this machine.
    private val targetHost: String = System.getProperty("zenmevo.discovery.host") ?: MULTICAST_GROUP,
    private val targetPort: Int = port,
) {
    @Volatile private var socket: MulticastSocket? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    private val jobs = mutableListOf<Job>()

    /** 打开套接字，启动接收循环、心跳，并连发三次探测宣告。重复调用无效果。 */
    @Synchronized
    fun start() {
        if (socket != null) return
        // Android drops multicast packets for apps that hold no multicast lock.
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        multicastLock = wifi?.createMulticastLock("zenmevo-discovery")?.apply {
            setReferenceCounted(false)
            acquire()
        }
        val opened = MulticastSocket(port)
        val group = InetAddress.getByName(targetHost)
        if (group.isMulticastAddress) opened.joinGroup(group)
        socket = opened
        jobs += scope.launch(Dispatchers.IO) { DiscoveryListenCoroutine(this@UdpDiscovery, opened).run() }
        jobs += scope.launch(Dispatchers.IO) { HeartbeatCoroutine(this@UdpDiscovery).run() }
        jobs += scope.launch(Dispatchers.IO) { broadcastRepeat() }
        eventLog.logEvent("UDP", "IN", "START", summary = "UDP 发现已启动，端口 $port → $targetHost:$targetPort")
    }

    @Synchronized
    fun stop() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        // Closing the socket ends the blocking receive in receiveLoop.
        socket?.close()
        socket = null
        multicastLock?.release()
        multicastLock = null
        eventLog.logEvent("UDP", "IN", "STOP", summary = "UDP 发现已停止")
    }

    /** 宣告本机一次；probe = true 请求收到的设备回一次宣告。 */
    fun announce(probe: Boolean) {
        val current = socket ?: return
        val local = getLocalDevice()
        if (!local.isDiscoverable) return
        val packet = DiscoveryPacket(
            id = local.id, name = local.name, type = local.type, port = local.port,
            fp = local.publicKeyFingerprint, discoverable = local.isDiscoverable, probe = probe,
        )
        val bytes = AppDefaults.json.encodeToString(DiscoveryPacket.serializer(), packet).toByteArray()
        try {
            current.send(DatagramPacket(bytes, bytes.size, InetAddress.getByName(targetHost), targetPort))
        } catch (e: IOException) {
            eventLog.logError("UDP", "OUT", "ANNOUNCE", "UDP 宣告发送失败: ${e.message}", to = "$targetHost:$targetPort")
        }
    }

    /** 三次宣告（带探测），间隔 300 ms。 */
    suspend fun broadcastRepeat() = BroadcastRepeatCoroutine(this).run()

    /** 心跳：每 [HEARTBEAT_MS] 宣告一次，远小于设备 30 秒的过期时间。 */
    suspend fun heartbeatLoop() {
        while (true) {
            delay(HEARTBEAT_MS)
            announce(false)
        }
    }

    /** 读取宣告直到套接字关闭：忽略本机，其余交给 onDeviceInfo；探测包回一次宣告。 */
    suspend fun receiveLoop(socket: MulticastSocket) {
        val buffer = ByteArray(4096)
        while (!socket.isClosed) {
            val datagram = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(datagram)
            } catch (e: IOException) {
                if (socket.isClosed) return
                eventLog.logError("UDP", "IN", "RECEIVE", "UDP 接收失败: ${e.message}")
                continue
            }
            val text = String(datagram.data, datagram.offset, datagram.length, Charsets.UTF_8)
            // Anything that is not a discovery packet is skipped.
            val packet = runCatching {
                AppDefaults.json.decodeFromString(DiscoveryPacket.serializer(), text)
            }.getOrNull() ?: continue
            if (packet.id == getLocalDevice().id) continue
            val ip = datagram.address.hostAddress ?: continue
            onDeviceInfo(
                DeviceInfo(
                    packet.id, packet.name, packet.type, ip, packet.port, packet.fp,
                    System.currentTimeMillis(), packet.discoverable,
                )
            )
            if (packet.probe) {
                @Suppress("UNCHECKED_CAST")
                scope.launch(Dispatchers.IO, block = ProbeReplyTask(this, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    companion object {
        const val DISCOVERY_PORT = 53317
        const val MULTICAST_GROUP = "224.0.0.167"
        const val HEARTBEAT_MS = 5_000L
    }
}
