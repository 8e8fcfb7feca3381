/*
 * Clears the received-file entries stored for one peer id.
 */
package app.main

class ClearReceivedFilesJob(private val viewModel: MainViewModel, private val deviceId: String) {
    suspend operator fun invoke() {
        viewModel.core.database.receivedFiles().clearForPeer(deviceId)
    }
}
