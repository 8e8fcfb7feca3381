package app.transfer.ui;

/**
 * Two fixed holders wrapping the stopTest and startSpeedTest button content.
 */
public abstract class ToggleLambdas {

    public static final S.b_2 stopTestLambda;

    public static final S.b_2 startSpeedTestLambda;

    static {
        ButtonContent buttonContent = ButtonContent.stopTest;
        stopTestLambda = new S.b_2(false, -163989541, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.startSpeedTest;
        startSpeedTestLambda = new S.b_2(false, 674189234, buttonContent2);
    }
}
