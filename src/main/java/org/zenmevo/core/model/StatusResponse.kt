/*
 * Serializable reply wrapping one TransferTask as session; success defaults to true.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusResponse(
    val success: Boolean = true,
    val session: TransferTask,
)
