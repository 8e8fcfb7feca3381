/*
 * Copies an app's installed APK under a readable file name and queues it for upload to a device in
 * the configured chunk size.
 */
package app.main

import android.app.Application
import app.storage.AppEntry
import app.storage.ShareableFile
import org.zenmevo.core.model.DeviceInfo
import java.io.File
import java.util.regex.Pattern

class SendApkFileJob(
    private val viewModel: MainViewModel,
    private val device: DeviceInfo,
    private val entry: AppEntry
) {
    suspend fun invoke() {
        val context = viewModel.getApplication<Application>()
        val file = File(entry.apkPath)
        // The raw label is kept for the error text; only the cleaned copy goes into the file name.
        val rawFileName = entry.label
        // Characters not allowed in file names are replaced with '_'
        val safeLabel = Pattern.compile("[\\\\/:*?\"<>|]").matcher(rawFileName).replaceAll("_").trim()
        val version = if (entry.versionName.isBlank()) "unknown" else entry.versionName
        val base = safeLabel.ifBlank { entry.packageName }
        // For example, label "My:App" with a blank version gives "My_App_unknown.apk"; a label of
        // only spaces falls back to the package name.
        val fileName = "${base}_$version.apk"
        val prepared = ShareableFile.prepareFileForShare(context, file, fileName)

        // A null result means the APK could not be prepared, so the user gets an error and nothing
        // is queued.
        if (prepared == null) {
            viewModel.core.emitMessage("error", "无法读取 ${rawFileName} 的安装包")
            return
        }

        // The chunk size is read from the current local settings value at the moment of the call.
        viewModel.core.peerClient.enqueueUploads(
            listOf(prepared.file),
            device,
            viewModel.core.localSettingsFlow.value.chunkSizeBytes,
        )
    }
}
