/*
 * Serializable reply: success defaults to true, and fileId and status may be null.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SimpleResponse(
    val success: Boolean = true,
    val fileId: String? = null,
    val status: String? = null,
)
