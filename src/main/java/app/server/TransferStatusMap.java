/*
 * Maps TransferStatus ordinals to switch case numbers: TRANSFERRING 1, CANCELLED 2, FAILED 3, and
 * every other status 0. Its constants and numbering differ from PendingStatusMap, so the two
 * tables cannot be swapped.
 */
package app.server;

import org.zenmevo.core.model.TransferStatus;

public abstract class TransferStatusMap {
    public static final int[] $SwitchMap$org$zenmevo$core$model$TransferStatus;

    static {
        int[] mapping = new int[TransferStatus.values().length];
        try {
            mapping[TransferStatus.TRANSFERRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferStatus.CANCELLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferStatus.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$zenmevo$core$model$TransferStatus = mapping;
    }
}
