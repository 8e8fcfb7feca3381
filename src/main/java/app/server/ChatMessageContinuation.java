/*
 * Preserves the incoming ChatMessage and its manager across the suspension points of
 * WebSocketChatManager.handleIncoming.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.zenmevo.core.model.ChatMessage;

// Suspension state for WebSocketChatManager.handleIncoming.
public final class ChatMessageContinuation extends ContinuationImpl {
    public WebSocketChatManager receiver;
    public ChatMessage message;
    public Object result;
    public int label;
    public final WebSocketChatManager owner;

    public ChatMessageContinuation(WebSocketChatManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Both arguments go in as null. handleIncoming picks up the message saved in this object
        // and continues from the step recorded in label.
        return owner.handleIncoming(null, null, this);
    }
}
