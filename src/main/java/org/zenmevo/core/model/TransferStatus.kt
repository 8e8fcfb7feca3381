/*
 * Serializable lifecycle status of a transfer with seven constants, each written as a lowercase
 * string.
 */
package org.zenmevo.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TransferStatus {
    @SerialName("pending")
    PENDING,

    @SerialName("negotiating")
    NEGOTIATING,

    @SerialName("transferring")
    TRANSFERRING,

    @SerialName("paused")
    PAUSED,

    @SerialName("completed")
    COMPLETED,

    @SerialName("cancelled")
    CANCELLED,

    @SerialName("failed")
    FAILED,
}
