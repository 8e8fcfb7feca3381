/*
 * Serializable description of one file, with its size held as a Long.
 */
package org.zenmevo.core.model

import kotlinx.serialization.Serializable

@Serializable
data class FileMetadata(
    val fileId: String,
    val fileName: String,
    val fileSize: Long,
    val fileType: String
)
