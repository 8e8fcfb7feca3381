package app.transfer.ui;

import app.device.ProbeButton;

/**
 * Holds the arguments of one progressText call: the device name plus both pause offsets.
 */
public final class ProgressAction implements b2.n_2 {
    public final String $deviceName;
    public final long $pauseOffset;
    public final long $refreshPauseOffset;
    public final int $$changed;

    public ProgressAction(final String deviceName, final long pauseOffset, final long refreshPauseOffset,
                   final int changed) {
        this.$deviceName = deviceName;
        this.$pauseOffset = pauseOffset;
        this.$refreshPauseOffset = refreshPauseOffset;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        int changedFlags;
        composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on. The second
        // argument only has to be an Integer.
        changedFlags = K.d_2.P(this.$$changed | 1);
        ProbeButton.progressText(this.$deviceName, this.$pauseOffset, this.$refreshPauseOffset, composer, changedFlags);
        return M1.C_2.a;
    }
}
