/*
 * Maps each DeviceType ordinal to a switch case number: ANDROID to 1, PC_WINDOWS to 2, every other
 * constant to 0. A constant absent at run time is skipped.
 */
package app.transfer.ui;

import org.zenmevo.core.model.DeviceType;

public abstract class DeviceTypeMapper {
    public static final int[] $SwitchMap$org$zenmevo$core$model$DeviceType;

    static {
        int[] map = new int[DeviceType.values().length];
        try {
            map[DeviceType.ANDROID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DeviceType.PC_WINDOWS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$zenmevo$core$model$DeviceType = map;
    }
}
