/*
 * Saves the device, WebSocket session, message channel, its job and the channel iterator of
 * WebSocketChatManager.openSession. Reading therefore resumes on the same session and channel
 * after each suspension.
 */
package app.server;

import io.ktor.websocket.WebSocketSession;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelIterator;

import org.zenmevo.core.model.DeviceInfo;

// Suspension state for WebSocketChatManager.openSession.
public final class WebSocketReadContinuation extends ContinuationImpl {
    /**
     * receiver is typed Object here, unlike the manager-typed receiver fields in the other
     * continuations.
     */
    public Object receiver;
    public DeviceInfo device;
    public WebSocketSession session;
    public Channel channel;
    public Job job;
    public ChannelIterator iterator;
    public Object result;
    public int label;
    public final WebSocketChatManager owner;

    public WebSocketReadContinuation(WebSocketChatManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The device argument is passed as null, and openSession resumes from the saved fields and
        // label.
        return owner.openSession(null, this);
    }
}
