package app.device;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Calls a content lambda as the plain Function2/Function3 it is at run time. Kotlin casts check the
 * arity a lambda reports first, which a composable lambda (it is every FunctionN at once) fails.
 * The caller's bits for its own lambda are dropped: they describe the caller, and the content
 * lambda would read them as its own and skip while the value it was built with has changed.
 */
public final class Invoke {
    private Invoke() {}

    public static Object invoke2(Object content, Object composer, Object changed) {
        return ((Function2) content).invoke(composer, (Integer) changed & 1);
    }

    public static Object invoke3(Object content, Object scope, Object composer, Object changed) {
        return ((Function3) content).invoke(scope, composer, (Integer) changed & 0b1111);
    }
}
