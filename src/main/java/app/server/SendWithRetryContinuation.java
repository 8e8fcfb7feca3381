/*
 * Keeps the device, payload text, attempt number and count for WebSocketChatManager.sendWithRetry,
 * so retries continue with the same payload and counters after each suspension.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.zenmevo.core.model.DeviceInfo;

// Suspension state for WebSocketChatManager.sendWithRetry.
public final class SendWithRetryContinuation extends ContinuationImpl {
    public WebSocketChatManager receiver;
    public DeviceInfo device;
    public String payload;
    public int attempt;
    public int count;
    public Object result;
    public int label;
    public final WebSocketChatManager owner;

    public SendWithRetryContinuation(WebSocketChatManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The device and payload arguments are null on re-entry. The saved ones are used, with
        // label giving the resume point.
        return owner.sendWithRetry(null, null, this);
    }
}
