/*
 * Holds the suspended state of one SettingsFlowCollector.emit call so that emit can be resumed.
 */
package app.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

/** Continuation for SettingsFlowCollector.emit. */
public final class FlowEmitContinuation extends ContinuationImpl {
    public final SettingsFlowCollector owner;
    public Object value;
    public int label;

    public FlowEmitContinuation(
            SettingsFlowCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Stores the resumed result, sets the sign bit of label, then re-enters emit with this
        // same continuation and a null value.
        value = result;
        label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
