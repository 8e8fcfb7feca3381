/*
 * Lists the kinds of chat message; each one encodes under its SerialName string, not its constant
 * name.
 */
package org.zenmevo.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ChatMessageType {
    @SerialName("text")
    TEXT,

    @SerialName("file_card")
    FILE_CARD,

    @SerialName("ack")
    ACK,

    @SerialName("typing")
    TYPING,

    @SerialName("presence")
    PRESENCE,
}
