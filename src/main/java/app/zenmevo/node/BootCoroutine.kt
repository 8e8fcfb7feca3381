/*
 * Runs node startup as one sequence inside runCatching: settings are loaded once and stored,
 * trusted devices and expired files are handled, an HTTP port is bound and kept, then UDP
 * discovery and manual peer probing start. Any exception skips the remaining steps and is logged
 * and emitted as an error.
 */
package app.zenmevo.node

import android.util.Log
import app.util.FileNetUtils
import kotlinx.coroutines.flow.first

/**
 * App 启动
 * 顺序: 加载设置 → 启动 HTTP 服务 → 启动 UDP 发现 → 重探手动节点
 */
internal suspend fun PeerManager.boot() {
    runCatching {
        Log.i("ZenmeVo", "boot: 加载配置")
        // first() reads only the current settings; later changes are applied by collectSettings.
        val loadedSettings = settings.flow.first()
        localSettings.value = loadedSettings

        loadTrustedDevices()

        fileSaver.cleanupExpired()   // 清理过期文件

        Log.i("ZenmeVo", "boot: 启动 HTTP 服务")
        val port = transferHandler.bindAvailablePort()
        this.port = port

        Log.i("ZenmeVo", "boot: 启动 UDP 发现")
        udpDiscovery.start()

        Log.i("ZenmeVo", "boot: 重探手动节点")
        connectManualPeers()

        Log.i("ZenmeVo", "boot: 完成，监听 ${FileNetUtils.localIpAddress}:${port}")
        emitMessage("success", "ZenmeVo 已就绪 · ${FileNetUtils.localIpAddress}:$port")
    }.onFailure { e ->
        Log.e("ZenmeVo", "boot: 启动失败", e)
        eventLog.logError("HTTP", "OUT", "BOOT", "启动失败: ${e::class.java.simpleName}: ${e.message}")
        emitMessage("error", "启动失败: ${e.message}")
    }
}
