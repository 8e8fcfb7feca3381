package app.chat

object ConversationIds {
    /**
     * One key per pair of devices, whichever side sends: the two ids in sorted order, so
     * conversationKey(a, b) == conversationKey(b, a).
     */
    fun conversationKey(a: String, b: String): String = if (a <= b) "$a|$b" else "$b|$a"
}
