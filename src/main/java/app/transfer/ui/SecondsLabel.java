package app.transfer.ui;

import H.p3;
import H.v3_2;
import H.w3_2;

public final class SecondsLabel implements b2.n_2 {
    public final int $seconds;

    public SecondsLabel(final int seconds) {
        this.$seconds = seconds;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        StringBuilder sb;
        composer = (K.q_2) obj;
        // When the low two bits of the flags equal 2 and composer.A() is true, only composer.P()
        // runs and no text is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
            composer.P();
        } else {
            sb = new StringBuilder();
            // The label text is built from $seconds and the "秒" suffix.
            p3.b(B.j_2.l(sb, this.$seconds, "秒"), null, 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, ((v3_2) composer.l(w3_2.a)).n, composer, 0, 0, 65534);
        }
        return M1.C_2.a;
    }
}
