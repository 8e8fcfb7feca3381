package app.transfer.ui;

import app.device.ProbeButton;

import org.zenmevo.core.model.DeviceInfo;

/**
 * Holds the arguments of one deviceRow call: the device, toggle flag, toggle callback and content.
 */
public final class DeviceToggleAction implements b2.n_2 {
    public final DeviceInfo $device;
    public final boolean $canToggle;
    public final b2.a_2 $onToggle;
    public final b2.k_2 $content;
    public final int $$changed;

    public DeviceToggleAction(final DeviceInfo device, final boolean canToggle, final b2.a_2 onToggle,
                       final b2.k_2 content, final int changed) {
        this.$device = device;
        this.$canToggle = canToggle;
        this.$onToggle = onToggle;
        this.$content = content;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        K.q_2 composer;
        int changedFlags;
        boolean z;
        composer = (K.q_2) obj;
        ((Integer) obj2).intValue();
        // The stored flags always get their lowest bit set before being passed on. The second
        // argument only has to be an Integer.
        changedFlags = K.d_2.P(this.$$changed | 1);
        z = this.$canToggle;
        ProbeButton.deviceRow(this.$device, z, this.$onToggle, this.$content, composer, changedFlags);
        return M1.C_2.a;
    }
}
