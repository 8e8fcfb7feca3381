/*
 * Serializable reply reporting received, a required Long; success defaults to true.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SpeedUploadResponse(
    val success: Boolean = true,
    val received: Long,
)
