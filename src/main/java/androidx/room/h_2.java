package androidx.room;

import M1.C_2;

import java.util.concurrent.Callable;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class h_2 extends T1.i_2 implements b2.n_2 {
    public final Callable a;
    public final CancellableContinuation b;

    public h_2(Callable callable, CancellableContinuationImpl cancellableContinuation, R1.e_2 continuation) {
        super(2, continuation);
        this.a = callable;
        this.b = cancellableContinuation;
    }

    @Override
    public final R1.e_2 create(Object obj, R1.e_2 continuation) {
        return new h_2(this.a, (CancellableContinuationImpl) this.b, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        S1.a_2 coroutineSingletons = S1.a_2.COROUTINE_SUSPENDED;
        N1.p_2.S(obj);
        CancellableContinuation cancellableContinuation = this.b;
        try {
            // The callable's value or failure goes to the stored continuation, not to this
            // coroutine's caller, so this method always returns C_2.a and never throws from the
            // call.
            cancellableContinuation.resumeWith(this.a.call());
        } catch (Throwable th) {
            cancellableContinuation.resumeWith(N1.p_2.o(th));
        }
        return C_2.a;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((h_2) create((CoroutineScope) obj, (R1.e_2) continuation)).invokeSuspend(C_2.a);
    }
}
