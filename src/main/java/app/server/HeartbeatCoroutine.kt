/*
 * Suspends in the discovery heartbeat loop for as long as it runs.
 */
package app.server

internal class HeartbeatCoroutine(
    private val discovery: UdpDiscovery
) {
    suspend fun run() = discovery.heartbeatLoop()
}
