/*
 * Coroutine body that asks a UdpDiscovery to announce itself, passing false to announce. invoke
 * builds a new task for the given completion, runs it at once and always returns Unit, discarding
 * whatever invokeSuspend gives back.
 */
package app.server;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ProbeReplyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UdpDiscovery discovery;

    public ProbeReplyTask(UdpDiscovery discovery, Continuation continuation) {
        super(2, continuation);
        this.discovery = discovery;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each create returns a separate task that shares the same discovery.
        return new ProbeReplyTask(this.discovery, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ProbeReplyTask task = (ProbeReplyTask) create((CoroutineScope) scope, (Continuation) completion);
        task.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown before announcing.
        ResultKt.throwOnFailure(result);
        this.discovery.announce(false);
        return Unit.INSTANCE;
    }
}
