/*
 * Wraps a source Flow so that collecting it passes every source value through a
 * SettingsFlowCollector placed around the downstream collector. The second constructor argument of
 * that collector, 0 or 2, is chosen by kind.
 */
package app.data;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** Flow that passes the source's values through a SettingsFlowCollector. */
public final class MappedFlow implements Flow {
    public final int kind;
    public final Flow source;

    public MappedFlow(Flow source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object collect(
            FlowCollector collector, Continuation completion) {
        // Kind 0 builds the wrapping collector with 0, and every other kind builds it with 2.
        switch (kind) {
            case 0: {
                SettingsFlowCollector mapped =
                        new SettingsFlowCollector(collector, 0);
                Object result = source.collect(mapped, completion);
                // If the source collection suspends, COROUTINE_SUSPENDED is passed back unchanged
                // so the caller suspends too; any result from a collection that has completed is
                // replaced by Unit.INSTANCE.
                return result
                                == CoroutineSingletons.COROUTINE_SUSPENDED
                        ? result
                        : Unit.INSTANCE;
            }

            default: {
                SettingsFlowCollector mapped =
                        new SettingsFlowCollector(collector, 2);
                Object result = source.collect(mapped, completion);
                return result
                                == CoroutineSingletons.COROUTINE_SUSPENDED
                        ? result
                        : Unit.INSTANCE;
            }
        }
    }
}
