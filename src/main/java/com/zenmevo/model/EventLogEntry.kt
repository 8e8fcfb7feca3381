package com.zenmevo.model

/** One event-log line: detailsJson holds the details map as a JSON object. */
data class EventLogEntry(
    val id: String,
    val timestamp: Long,
    val protocol: String,
    val direction: String,
    val action: String,
    val fromDevice: String,
    val toDevice: String,
    val peer: String,
    val summary: String,
    val status: String,
    val detailsJson: String,
)
