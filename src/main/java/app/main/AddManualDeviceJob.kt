/*
 * Adds a peer by host, port and name through the core, then calls the callback exactly once with
 * the outcome.
 */
package app.main

class AddManualDeviceJob(
    private val viewModel: MainViewModel,
    private val host: String,
    private val port: Int,
    private val name: String,
    private val callback: (error: String?) -> Unit
) {
    suspend operator fun invoke() {
        val error = try {
            viewModel.core.addManualPeer(host, port, name)
            null
        } catch (exception: Throwable) {
            // On failure the callback gets the exception's message; on success it gets the null
            // from the try block.
            exception.message
        }
        callback(error)
    }
}
