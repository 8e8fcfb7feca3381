/*
 * A callable whose index picks its job: 0 returns the local device, any other value prunes stale
 * devices.
 */
package app.zenmevo.node

import kotlin.jvm.internal.Ref

/**
 * index 0: 取 localDevice; 其他: 移除超过 30 秒未出现的非手动设备, 有移除时重新发布设备列表
 */
internal class NodeTask(
    private val node: PeerManager,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> node.getLocalDevice()

        else -> {
            val now = System.currentTimeMillis()
            val removed = Ref.BooleanRef()
            // The predicate sets removed as a side effect, so devices are republished only when
            // something was actually dropped.
            node.devices.entries.removeIf(StaleDevicePredicate(now, removed))
            if (removed.element) node.publishDevices()
            Unit
        }
    }
}
