/*
 * Holds the progress of SpeedTester.uploadSpeed across suspensions: url, buffer, byte totals,
 * start and sample timestamps, elapsed time and the last speed. The timed upload therefore keeps
 * the same baseline after resuming.
 */
package app.server;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state for SpeedTester.uploadSpeed.
public final class ChunkCopyContinuation extends ContinuationImpl {
    public SpeedTester receiver;
    public String url;
    public byte[] buffer;
    public long total;
    public long read;
    public long startTime;
    public long sampleTime;
    public long sampleBytes;
    public long elapsed;
    public double speed;
    public Object result;
    public int label;
    public final SpeedTester owner;

    public ChunkCopyContinuation(SpeedTester owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The url and both long arguments are passed as null and 0. The values saved here are used
        // on re-entry.
        return owner.uploadSpeed(null, 0L, 0L, this);
    }
}
