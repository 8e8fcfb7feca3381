/*
 * Hands the multicast socket to the discovery receive loop and suspends while it runs.
 */
package app.server

import java.net.MulticastSocket

internal class DiscoveryListenCoroutine(
    private val discovery: UdpDiscovery,
    private val socket: MulticastSocket
) {
    suspend fun run() = discovery.receiveLoop(socket)
}
