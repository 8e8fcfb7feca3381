/*
 * Serializable reply to a pair request.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

/**
 * pairId and status must be present; a missing success key decodes as true.
 */
@Serializable
data class PairResponse(
    val success: Boolean = true,
    val pairId: String,
    val code: String? = null,
    val status: String,
    val expiresAt: Long? = null,
)
