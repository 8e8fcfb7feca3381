package app.transfer.ui;

/**
 * Holds the arguments of one sizeLabel call so it can be drawn again with a new composer.
 */
public final class RetryAction implements b2.n_2 {
    public final String $label;
    public final long $offset;
    public final int $$changed;

    public RetryAction(final String label, final long offset, final int changed) {
        this.$label = label;
        this.$offset = offset;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being forwarded.
        int p = K.d_2.P(this.$$changed | 1);
        DownloadColorProvider.sizeLabel(this.$label, this.$offset, composer, p);
        return M1.C_2.a;
    }
}
