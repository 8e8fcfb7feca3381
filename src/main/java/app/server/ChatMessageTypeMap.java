/*
 * Builds a lookup from ChatMessageType ordinals to the case numbers used by switch statements:
 * TEXT 1, FILE_CARD 2, ACK 3, TYPING 4, PRESENCE 5. Any other constant maps to 0.
 */
package app.server;

import org.zenmevo.core.model.ChatMessageType;

public abstract class ChatMessageTypeMap {
    public static final int[] $SwitchMap$org$zenmevo$core$model$ChatMessageType;

    static {
        int[] mapping = new int[ChatMessageType.values().length];
        // Each entry is guarded on its own, so a constant missing from the loaded enum skips only
        // its own entry, which stays 0.
        try {
            mapping[ChatMessageType.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ChatMessageType.FILE_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ChatMessageType.ACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ChatMessageType.TYPING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ChatMessageType.PRESENCE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$zenmevo$core$model$ChatMessageType = mapping;
    }
}
