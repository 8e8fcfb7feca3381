package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * dismissLambda wraps ButtonContent.clearAll and confirmLambda wraps confirmPairing.
 */
public abstract class ConfirmLambdas {

    public static final StaticComposableLambda confirmLambda;

    public static final StaticComposableLambda dismissLambda;

    static {
        ButtonContent buttonContent = ButtonContent.confirmPairing;
        confirmLambda = new StaticComposableLambda(false, -1227213061, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.clearAll;
        dismissLambda = new StaticComposableLambda(false, 1161236035, buttonContent2);
    }
}
