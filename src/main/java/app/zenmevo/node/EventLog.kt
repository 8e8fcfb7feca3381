/*
 * Keeps an in-memory, newest-first event log exposed as a read-only StateFlow, and mirrors each
 * entry to Logcat. Every call builds one entry, prepends it and trims the list; logError is
 * shorthand for an ERROR-status event and clear resets to empty.
 */
package app.zenmevo.node

import android.util.Log
import com.zenmevo.model.EventLogEntry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 内存中的事件日志, 最新的记录在最前, 最多保留 maxEntries 条
 */
class EventLog {
    val maxEntries: Int = 500

    private val _entries = MutableStateFlow<List<EventLogEntry>>(emptyList())
    val entries = _entries.asStateFlow()

    fun clear() {
        _entries.value = emptyList()
    }

    /**
     * from and to are passed positionally after action, matching logEvent's parameter order, with
     * message as the summary.
     */
    fun logError(protocol: String, direction: String, action: String, message: String, from: String = "local", to: String = "-") {
        logEvent(protocol, direction, action, from, to, message, "ERROR")
    }

    fun logEvent(protocol: String, direction: String, action: String, from: String = "local", to: String = "-", summary: String, status: String = "OK", details: Map<String, Any?> = emptyMap()) {
        // peer picks the remote side: to when direction is OUT, otherwise from; an empty summary
        // falls back to the action name.
        val entry = EventLogEntry(
            id = java.util.UUID.randomUUID().toString(),
            timestamp = System.currentTimeMillis(),
            protocol = protocol,
            direction = direction,
            action = action,
            fromDevice = from,
            toDevice = to,
            peer = if (direction == "OUT") to else from,
            summary = summary.ifEmpty { action },
            status = status,
            detailsJson = if (details.isEmpty()) "{}" else runCatching {
                // An empty map or any failure while encoding yields "{}".
                kotlinx.serialization.json.Json.encodeToString(
                    kotlinx.serialization.json.JsonObject.serializer(),
                    kotlinx.serialization.json.buildJsonObject {
                        details.forEach { (k, v) ->
                            when (v) {
                                // Numbers and booleans keep their JSON type, null becomes JSON
                                // null, and every other value is stored as its toString() text, so
                                // nested maps or lists become strings.
                                null -> put(k, kotlinx.serialization.json.JsonNull)
                                is Number -> put(k, kotlinx.serialization.json.JsonPrimitive(v))
                                is Boolean -> put(k, kotlinx.serialization.json.JsonPrimitive(v))
                                else -> put(k, kotlinx.serialization.json.JsonPrimitive(v.toString()))
                            }
                        }
                    }
                )
            }.getOrElse { "{}" },
        )
        // update applies the change atomically for concurrent callers; with 500 entries,
        // prepending makes 501 and take drops the oldest, leaving 500.
        _entries.update { list -> (listOf(entry) + list).take(maxEntries) }
        if (status == "ERROR") Log.e("ZenmeVo", "[$protocol/$direction] $action: ${summary.ifEmpty { action }}")
        else Log.d("ZenmeVo", "[$protocol/$direction] $action: ${summary.ifEmpty { action }}")
    }
}
