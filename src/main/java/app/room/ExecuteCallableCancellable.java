package app.room;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.Callable;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

/** The coroutine body of room's cancellable CoroutinesRoom.execute: resumes the continuation with callable.call() or its failure. */
public final class ExecuteCallableCancellable extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable callable;
    public final CancellableContinuation cancellableContinuation;

    public ExecuteCallableCancellable(Callable callable, CancellableContinuationImpl cancellableContinuation, Continuation continuation) {
        super(2, continuation);
        this.callable = callable;
        this.cancellableContinuation = cancellableContinuation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExecuteCallableCancellable(this.callable, (CancellableContinuationImpl) this.cancellableContinuation, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CancellableContinuation cancellableContinuation = this.cancellableContinuation;
        try {
            // The callable's value or failure goes to the stored continuation, not to this
            // coroutine's caller, so this method always returns Unit.INSTANCE and never throws from the
            // call.
            cancellableContinuation.resumeWith(this.callable.call());
        } catch (Throwable th) {
            cancellableContinuation.resumeWith(ResultKt.createFailure(th));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ExecuteCallableCancellable) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
