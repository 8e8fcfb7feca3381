/*
 * Immutable record of one speed reading: milliseconds elapsed, bytes per second and transfer
 * phase. It has value-based equality, hashing and a readable string form.
 */
package app.server;

public final class Sample {
    public final long elapsedMs;
    public final double bytesPerSec;
    public final TransferPhase phase;

    public Sample(long elapsedMs, double bytesPerSec, TransferPhase phase) {
        this.elapsedMs = elapsedMs;
        this.bytesPerSec = bytesPerSec;
        this.phase = phase;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sample)) return false;

        Sample other = (Sample)o;
        if (this.elapsedMs != other.elapsedMs) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        if (Double.compare(this.bytesPerSec, other.bytesPerSec) != 0) return false;
        return this.phase == other.phase;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.elapsedMs);
        result = result * 31 + Double.hashCode(this.bytesPerSec);
        // Combines the three fields with the multiplier 31, so equal Samples hash equal.
        result = result * 31 + this.phase.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Sample(" + "elapsedMs=" + this.elapsedMs + ", bytesPerSec=" + this.bytesPerSec + ", phase=" + this.phase + ")";
    }
}
