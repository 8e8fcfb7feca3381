/*
 * Handles a connect request. It first checks that the trimmed address has four dot-separated
 * parts, each from 0 to 255, and then that the port parses to a number from 1 to 65535. On the
 * first failed check it writes an error message to errorState and stops. When both checks pass it
 * sets busyState to true, clears errorState and hands the trimmed address, port, trimmed remark
 * and a ConnectResultCallback to connectAction. The address is checked before the port, so when
 * both are wrong only the address error shows.
 */
package app.transfer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import androidx.compose.runtime.State;

import java.util.List;

/** Validates the IPv4 address and port, then passes the trimmed address, port and remark to the connect action. */
public final class ConnectAction implements Function0 {
    public final Function4 connectAction;
    public final MutableState remarkState;
    public final Function0 onDismiss;
    public final MutableState addressState;
    public final MutableState portState;
    public final MutableState busyState;
    public final MutableState errorState;

    /**
     * Parameter order (port, address, error, busy, remark, onDismiss, connectAction) differs from
     * field order. Callers must match positions, because the MutableState arguments share a type
     * and a swap would compile silently.
     */
    public ConnectAction(final MutableState portState, final MutableState addressState,
                  final MutableState errorState,
                  final MutableState busyState,
                  final MutableState remarkState, final Function0 onDismiss,
                  final Function4 connectAction) {
        this.connectAction = connectAction;
        this.portState = portState;
        this.addressState = addressState;
        this.errorState = errorState;
        this.busyState = busyState;
        this.remarkState = remarkState;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        // The port text is not trimmed, so " 80" gives null and later fails the port check. "0"
        // and "70000" parse but fail the range check.
        Integer port = StringsKt.toIntOrNull((String) this.portState.getValue());
        State addressState = this.addressState;
        List addressParts = StringsKt.split(StringsKt.trim((CharSequence) addressState.getValue()).toString(), new String[]{"."}, false, 0);
        int size = addressParts.size();
        MutableState errorState = this.errorState;
        if (size == 4) {
            if (!addressParts.isEmpty()) {
                // Each part must be a number from 0 to 255 with at most three digits
                for (String segment : (List<String>) addressParts) {
                    Number number = StringsKt.toIntOrNull(segment);
                    if (number != null) {
                        int value = number.intValue();
                        // "001" passes (value 1, three characters), while "0001" fails on length
                        // and "256" fails on range.
                        if (value >= 0 && value < 256 && segment.length() <= 3) {
                            continue;
                        }
                    }
                    errorState.setValue("请输入合法的 IPv4 地址");
                    return Unit.INSTANCE;
                }
            }
            if (port != null && new IntRange(1, 65535).contains((int) port)) {
                this.busyState.setValue(Boolean.TRUE);
                errorState.setValue(null);
                // Address and remark are trimmed again. The remark is passed on without any check.
                String address = StringsKt.trim((CharSequence) addressState.getValue()).toString();
                String remark = StringsKt.trim((CharSequence) this.remarkState.getValue()).toString();
                ConnectResultCallback callback = new ConnectResultCallback(this.onDismiss, this.busyState, errorState);
                this.connectAction.invoke(address, port, remark, callback);
                return Unit.INSTANCE;
            }
            errorState.setValue("端口必须是 1~65535");
            return Unit.INSTANCE;
        }
        errorState.setValue("请输入合法的 IPv4 地址");
        return Unit.INSTANCE;
    }
}
