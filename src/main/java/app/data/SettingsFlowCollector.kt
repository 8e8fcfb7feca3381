/*
 * Sits between an upstream flow and a downstream collector, converting each value according to
 * mode and emitting exactly one result per input. The value's runtime type must suit the mode,
 * because the casts below fail otherwise. Missing-key defaults are identical to those in
 * SettingsUpdater, so reads and writes agree.
 */
package app.data

import androidx.datastore.preferences.core.Preferences
import app.main.ChatItem
import kotlinx.coroutines.flow.FlowCollector
import org.zenmevo.core.data.ChatMessageEntity
import org.zenmevo.core.model.ChatMessage
import org.zenmevo.core.model.ChatMessageType
import org.zenmevo.core.model.FileMetadata
import java.util.Locale

// mode 0 maps preferences to settings, mode 1 maps chat entities to chat items,
// any other mode passes values through
class SettingsFlowCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val prefs = value as Preferences
                // Missing keys fall back to defaults: the device's own name, 1048576 bytes per
                // chunk, every switch on, and an empty save tree URI.
                val settings = AppSettings(
                    deviceName = prefs[Keys.DEVICE_NAME] ?: DeviceNameUtil.deviceName(),
                    chunkSizeBytes = prefs[Keys.CHUNK_SIZE_BYTES] ?: 1048576L,
                    autoAcceptTrusted = prefs[Keys.AUTO_ACCEPT_TRUSTED] ?: true,
                    isDiscoverable = prefs[Keys.DISCOVERABLE] ?: true,
                    foregroundServiceEnabled = prefs[Keys.FOREGROUND_SERVICE] ?: true,
                    notificationProgressEnabled = prefs[Keys.NOTIF_PROGRESS] ?: true,
                    customSaveTreeUri = prefs[Keys.CUSTOM_SAVE_TREE] ?: "",
                    darkTheme = when (prefs[Keys.DARK_THEME]) {
                        // Stored theme code 1 means light and 2 means dark; any other code, or no
                        // code, gives null.
                        1 -> false
                        2 -> true
                        else -> null
                    }
                )
                downstream.emit(settings)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val entities = value as List<ChatMessageEntity>
                // Each entity becomes one ChatItem, in the same order. Type names are uppercased
                // with Locale.ROOT before lookup, so "text" matches TEXT whatever the device
                // locale.
                val items = entities.map { entity ->
                    // unknown message types fall back to text
                    val type = runCatching { ChatMessageType.valueOf(entity.type.uppercase(Locale.ROOT)) }
                        .getOrDefault(ChatMessageType.TEXT)
                    // Metadata is built only when fileId is present; a missing name or type
                    // becomes an empty string and a missing size becomes zero.
                    val metadata = entity.fileId?.let { fileId ->
                        FileMetadata(fileId, entity.fileName ?: "", entity.fileSize ?: 0L, entity.fileType ?: "")
                    }
                    val message = ChatMessage(
                        entity.msgId,
                        type,
                        entity.fromId,
                        entity.toId,
                        entity.content,
                        entity.timestamp,
                        entity.status,
                        metadata
                    )
                    // The local URI travels beside the message rather than inside it.
                    ChatItem(message, entity.localUri)
                }
                downstream.emit(items)
            }
            else -> downstream.emit(value)
        }
    }
}
