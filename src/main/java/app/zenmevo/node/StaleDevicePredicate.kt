/*
 * Predicate for removeIf that treats non-manual devices unseen for over 30 seconds as stale and
 * records any removal in the shared flag.
 */
package app.zenmevo.node

import kotlin.jvm.internal.Ref
import org.zenmevo.core.model.DeviceInfo

internal class StaleDevicePredicate(
    val now: Long,
    val removedFlag: Ref.BooleanRef
) : Function1<Map.Entry<*, *>, Boolean> {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        val device = entry.value as DeviceInfo
        // With now 100000, lastSeen 69999 gives 30001 and is stale; exactly 30000 is kept.
        val stale = !device.isManual && now - device.lastSeen > 30_000L
        if (stale) removedFlag.element = true
        return stale
    }
}
