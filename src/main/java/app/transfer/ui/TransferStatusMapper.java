/*
 * Maps each TransferStatus ordinal to a switch case number: TRANSFERRING to 1, COMPLETED to 2,
 * PAUSED to 3, every other constant to 0. A constant absent at run time is skipped through the
 * caught NoSuchFieldError.
 */
package app.transfer.ui;

import org.zenmevo.core.model.TransferStatus;

public abstract class TransferStatusMapper {
    public static final int[] $SwitchMap$org$zenmevo$core$model$TransferStatus;

    static {
        int[] map = new int[TransferStatus.values().length];
        try {
            map[TransferStatus.TRANSFERRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[TransferStatus.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[TransferStatus.PAUSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$zenmevo$core$model$TransferStatus = map;
    }
}
