package app.transfer.ui;

/**
 * clearLambda wraps ButtonContent.clearAll and confirmLambda wraps confirmPairing.
 */
public abstract class ConfirmLambdas {

    public static final S.b_2 confirmLambda;

    public static final S.b_2 clearLambda;

    static {
        ButtonContent buttonContent = ButtonContent.confirmPairing;
        confirmLambda = new S.b_2(false, -1227213061, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.clearAll;
        clearLambda = new S.b_2(false, 1161236035, buttonContent2);
    }
}
