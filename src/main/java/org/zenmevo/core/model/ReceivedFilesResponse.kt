/*
 * Serializable list of received file records with a success flag that defaults to true.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReceivedFilesResponse(
    val success: Boolean = true,
    val files: List<ReceivedFileItem>
)
