package app.transfer.ui;

import app.device.ProbeButton;
import app.server.SpeedTestResult;

/**
 * Three call sites share this class, and classId picks the target. $onRetry holds whatever that
 * target expects.
 */
public final class SwitchAction implements b2.n_2 {
    public final int $classId;
    public final Object $onRetry;
    public final int $$changed;

    public SwitchAction(final int changed, final int classId, final Object listener) {
        this.$classId = classId;
        this.$onRetry = listener;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        int classId = this.$classId;
        K.q_2 composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // Cases 0 and 1 both cast $onRetry to SpeedTestResult. Any other id casts it to b2.a_2 for
        // probeButton, so a wrong id and object pairing throws ClassCastException.
        switch (classId) {
            case 0: {
                int changedFlags = K.d_2.P(this.$$changed | 1);
                DownloadColorProvider.speedTestResult((SpeedTestResult) this.$onRetry, composer, changedFlags);
                return M1.C_2.a;
            }
            case 1: {
                int changedFlags = K.d_2.P(this.$$changed | 1);
                DownloadColorProvider.speedTestResult((SpeedTestResult) this.$onRetry, composer, changedFlags);
                return M1.C_2.a;
            }
            default: {
                int changedFlags = K.d_2.P(this.$$changed | 1);
                ProbeButton.probeButton((b2.a_2) this.$onRetry, composer, changedFlags);
                return M1.C_2.a;
            }
        }
    }
}
