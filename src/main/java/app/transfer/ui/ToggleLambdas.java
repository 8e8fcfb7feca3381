/*
 * Creates two shared StaticComposableLambda constants in its static block, each wrapping a
 * ButtonContent constant, and exposes them as final static fields.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

public abstract class ToggleLambdas {

    public static final StaticComposableLambda stopTestLambda;

    public static final StaticComposableLambda startSpeedTestLambda;

    static {
        ButtonContent buttonContent = ButtonContent.stopTest;
        stopTestLambda = new StaticComposableLambda(false, -163989541, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.startSpeedTest;
        startSpeedTestLambda = new StaticComposableLambda(false, 674189234, buttonContent2);
    }
}
