/*
 * Maps TransferStatus ordinals to switch case numbers: CANCELLED 1, PENDING 2, and every other
 * status 0. An assignment is skipped on its own if its constant is absent at run time.
 */
package app.server;

import org.zenmevo.core.model.TransferStatus;

public abstract class PendingStatusMap {
    public static final int[] $SwitchMap$org$zenmevo$core$model$TransferStatus;

    static {
        int[] mapping = new int[TransferStatus.values().length];
        try {
            mapping[TransferStatus.CANCELLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferStatus.PENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$zenmevo$core$model$TransferStatus = mapping;
    }
}
