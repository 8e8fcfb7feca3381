package app.transfer.ui;

import K.X0_2;

import java.util.List;

/** Validates the IPv4 address and port, then passes the trimmed address, port and key to the connect action. */
public final class ConnectAction implements b2.a_2 {
    public final b2.p_2 $connectAction;
    public final K.f0_2 $keyState;
    public final b2.a_2 $onDismiss;
    public final K.f0_2 $addressState;
    public final K.f0_2 $portState;
    public final K.f0_2 $visibleState;
    public final K.f0_2 $errorState;

    public ConnectAction(final K.f0_2 portState, final K.f0_2 addressState,
                  final K.f0_2 errorState,
                  final K.f0_2 visibleState,
                  final K.f0_2 keyState, final b2.a_2 onDismiss,
                  final b2.p_2 connectAction) {
        this.$connectAction = connectAction;
        this.$portState = portState;
        this.$addressState = addressState;
        this.$errorState = errorState;
        this.$visibleState = visibleState;
        this.$keyState = keyState;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        // The port is null when the text is not a number. It is only checked after the address
        // passes.
        Integer port = t3.v_2.n0((String) this.$portState.getValue());
        X0_2 addressState = this.$addressState;
        // The address is trimmed and split on "." into parts. Only exactly four parts go on, so
        // "1.2.3" and "1.2.3.4.5" both get the address error.
        List addressParts = t3.o_2.Q0(t3.o_2.e1((String) addressState.getValue()).toString(), new String[]{"."}, 0, 6);
        int size = addressParts.size();
        K.f0_2 errorState = this.$errorState;
        if (size == 4) {
            if (!addressParts.isEmpty()) {
                // Each part must be a number from 0 to 255 with at most three digits
                for (String segment : (List<String>) addressParts) {
                    Number number = t3.v_2.n0(segment);
                    if (number != null) {
                        int value = number.intValue();
                        // The length limit rejects values like "0001" even though they parse to 1.
                        if (value >= 0 && value < 256 && segment.length() <= 3) {
                            continue;
                        }
                    }
                    errorState.setValue("请输入合法的 IPv4 地址");
                    return M1.C_2.a;
                }
            }
            // The port must be 1 to 65535 inclusive, so 0 and 65536 both fail.
            if (port != null && new h2.g_2(1, 65535, 1).c(port)) {
                Boolean busy = Boolean.TRUE;
                K.f0_2 visibleState = this.$visibleState;
                // Busy is set and the error cleared before the call. The callback gets both states
                // so it can report the result.
                visibleState.setValue(busy);
                errorState.setValue(null);
                // Address and key are trimmed again. The key is passed on without any check.
                String address = t3.o_2.e1((String) addressState.getValue()).toString();
                String key = t3.o_2.e1((String) this.$keyState.getValue()).toString();
                ConnectResultCallback callback = new ConnectResultCallback(this.$onDismiss, visibleState, errorState);
                this.$connectAction.invoke(address, port, key, callback);
                return M1.C_2.a;
            }
            errorState.setValue("端口必须是 1~65535");
            return M1.C_2.a;
        }
        errorState.setValue("请输入合法的 IPv4 地址");
        return M1.C_2.a;
    }
}
