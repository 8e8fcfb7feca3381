package app.transfer.ui;

/**
 * Holds the arguments of one progressItem call so the item can be drawn again later with a new
 * composer.
 */
public final class TaskStartAction implements b2.n_2 {
    public final String $deviceName;
    public final boolean $enabled;
    public final long $pauseOffset;
    public final W.q_2 $state;
    public final int $$changed;
    public final double $progress;

    public TaskStartAction(final String deviceName, final double progress, final long pauseOffset,
                    final boolean enabled, final W.q_2 modifier, final int changed) {
        this.$deviceName = deviceName;
        this.$progress = progress;
        this.$pauseOffset = pauseOffset;
        this.$enabled = enabled;
        this.$state = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        W.q_2 modifier;
        composer = (K.q_2) obj;
        ((Integer) obj2).getClass();
        // The stored flags always get their lowest bit set before being passed on. The second
        // argument is only checked to be a non-null Integer.
        int p = K.d_2.P(this.$$changed | 1);
        boolean enabled = this.$enabled;
        modifier = this.$state;
        DownloadColorProvider.progressItem(this.$deviceName, this.$progress, this.$pauseOffset, enabled, modifier, composer, p);
        return M1.C_2.a;
    }
}
