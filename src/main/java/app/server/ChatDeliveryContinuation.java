/*
 * Saves the target device and the chat message while WebSocketChatManager.sendText is suspended,
 * so delivery resumes with the same pair.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.zenmevo.core.model.ChatMessage;
import org.zenmevo.core.model.DeviceInfo;

// Suspension state for WebSocketChatManager.sendText.
public final class ChatDeliveryContinuation extends ContinuationImpl {
    public WebSocketChatManager receiver;
    public DeviceInfo device;
    public ChatMessage message;
    public Object result;
    public int label;
    public final WebSocketChatManager owner;

    public ChatDeliveryContinuation(WebSocketChatManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags a resumption. Both sendText arguments are passed as null because the
        // saved device and message are used instead.
        this.label |= Integer.MIN_VALUE;
        return owner.sendText(null, null, this);
    }
}
