/*
 * Keeps the state of WebSocketChatManager.handleSession between suspensions: the sending device
 * id, the endpoint, the message channel, its job and the channel iterator. After each resume, the
 * receive loop carries on over the same channel.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelIterator;

// Suspension state for WebSocketChatManager.handleSession.
public final class ChannelReceiveContinuation extends ContinuationImpl {
    public WebSocketChatManager receiver;
    public String fromDeviceId;
    public String endpoint;
    public Channel channel;
    public Job job;
    public ChannelIterator iterator;
    public Object result;
    public int label;
    public final WebSocketChatManager owner;

    public ChannelReceiveContinuation(WebSocketChatManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-entry passes null for the argument, so handleSession has to take its values from the
        // fields saved here.
        return owner.handleSession(null, this);
    }
}
