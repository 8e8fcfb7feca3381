/*
 * Serializable error body in which success defaults to false, so only the error text must be
 * given.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val success: Boolean = false,
    val error: String
)
