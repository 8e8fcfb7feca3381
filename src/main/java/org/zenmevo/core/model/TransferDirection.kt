/*
 * Serializable transfer direction whose @SerialName values give the lowercase strings used on the
 * wire.
 */
package org.zenmevo.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TransferDirection {
    @SerialName("upload")
    UPLOAD,

    @SerialName("download")
    DOWNLOAD,
}
