/*
 * Builds two shared StaticComposableLambda constants once, during class initialization, each
 * around a ButtonContent constant; both fields are final and set only in the static block.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * clearLambda wraps ButtonContent.clearAll and confirmLambda wraps confirmPairing.
 */
public abstract class ConfirmLambdas {

    public static final StaticComposableLambda confirmLambda;

    public static final StaticComposableLambda clearLambda;

    static {
        ButtonContent buttonContent = ButtonContent.confirmPairing;
        confirmLambda = new StaticComposableLambda(false, -1227213061, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.clearAll;
        clearLambda = new StaticComposableLambda(false, 1161236035, buttonContent2);
    }
}
