/*
 * Sends three discovery announcements 300 ms apart, with no pause after the last one.
 */
package app.server

import kotlinx.coroutines.delay

internal class BroadcastRepeatCoroutine(
    private val discovery: UdpDiscovery
) {
    suspend fun run() {
        repeat(3) { i -> discovery.announce(true); if (i + 1 < 3) delay(300) }
    }
}
