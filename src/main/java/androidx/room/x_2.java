package androidx.room;

import kotlin.coroutines.CoroutineContext;

public abstract class x_2 implements CoroutineContext.Element {
    /**
     * One shared instance, created when the class first loads.
     */
    public static final TransactionElement.Key a = TransactionElement.Key;
}
