/*
 * Adapts a Callable to a two-argument suspend lambda with no suspension point. invoke builds a
 * fresh instance bound to the given continuation, and invokeSuspend calls the callable once and
 * returns its value directly.
 */
package app.room;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.Callable;

import kotlinx.coroutines.CoroutineScope;

/** The coroutine body of room's CoroutinesRoom.execute: returns callable.call(), rethrowing what it throws. */
public final class ExecuteCallable extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Callable callable;

    public ExecuteCallable(Callable callable, Continuation continuation) {
        super(2, continuation);
        this.callable = callable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExecuteCallable(this.callable, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            return this.callable.call();
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw here only satisfies flow analysis. The caller
            // sees the original throwable, checked or not, unwrapped.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The first argument must be a CoroutineScope, or this cast throws ClassCastException
        // before the callable runs.
        return ((ExecuteCallable) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
