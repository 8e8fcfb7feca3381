package androidx.room;

import M1.C_2;

import java.util.concurrent.Callable;

import kotlinx.coroutines.CoroutineScope;

public final class f_2 extends T1.i_2 implements b2.n_2 {
    public final Callable a;

    public f_2(Callable callable, R1.e_2 continuation) {
        super(2, continuation);
        this.a = callable;
    }

    @Override
    public final R1.e_2 create(Object obj, R1.e_2 continuation) {
        return new f_2(this.a, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        S1.a_2 coroutineSingletons = S1.a_2.COROUTINE_SUSPENDED;
        N1.p_2.S(obj);
        try {
            // Any throwable from the callable, checked ones included, is rethrown as is, not
            // wrapped.
            return this.a.call();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((f_2) create((CoroutineScope) obj, (R1.e_2) continuation)).invokeSuspend(C_2.a);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
