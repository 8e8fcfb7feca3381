package app.transfer.ui;

import app.device.ProbeButton;

import org.zenmevo.core.model.DeviceInfo;

/**
 * Holds a device and five callbacks so deviceCard can be drawn again with a new composer.
 */
public final class DeviceActions implements b2.n_2 {
    public final DeviceInfo $device;
    public final b2.a_2 $onResume;
    public final b2.a_2 $onCancel;
    public final b2.a_2 $onRetry;
    public final b2.a_2 $onRemove;
    public final b2.a_2 $onPause;
    public final int $$changed;

    /**
     * The order is resume, cancel, retry, remove, pause, the same as deviceCard. Every callback
     * has the same type, so a swap would compile unnoticed.
     */
    public DeviceActions(final DeviceInfo device, final b2.a_2 onResume,
                  final b2.a_2 onCancel,
                  final b2.a_2 onRetry, final b2.a_2 onRemove,
                  final b2.a_2 onPause, final int changed) {
        this.$device = device;
        this.$onResume = onResume;
        this.$onCancel = onCancel;
        this.$onRetry = onRetry;
        this.$onRemove = onRemove;
        this.$onPause = onPause;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        int changedFlags;
        b2.a_2 onResume;
        b2.a_2 onCancel;
        b2.a_2 onRetry;
        b2.a_2 onRemove;
        b2.a_2 onPause;
        composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on.
        changedFlags = K.d_2.P(this.$$changed | 1);
        onCancel = this.$onCancel;
        onResume = this.$onResume;
        onRetry = this.$onRetry;
        onRemove = this.$onRemove;
        onPause = this.$onPause;
        ProbeButton.deviceCard(this.$device, onResume, onCancel, onRetry, onRemove, onPause, composer, changedFlags);
        return M1.C_2.a;
    }
}
