package androidx.room;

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

public final class h_2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable a;
    public final CancellableContinuation b;

    public h_2(Callable callable, CancellableContinuationImpl cancellableContinuation, Continuation continuation) {
        super(2, continuation);
        this.a = callable;
        this.b = cancellableContinuation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new h_2(this.a, (CancellableContinuationImpl) this.b, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CancellableContinuation cancellableContinuation = this.b;
        try {
            // The callable's value or failure goes to the stored continuation, not to this
            // coroutine's caller, so this method always returns Unit.INSTANCE and never throws from the
            // call.
            cancellableContinuation.resumeWith(this.a.call());
        } catch (Throwable th) {
            cancellableContinuation.resumeWith(ResultKt.createFailure(th));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((h_2) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
