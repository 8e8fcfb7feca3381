/*
 * Holds ten shared StaticComposableLambda constants, all set once in the static block. Six wrap
 * ButtonContent constants and four wrap DialogContent variants 7, 8, 9 and 10.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * Field names here each match their own content: manualIpLambda wraps ButtonContent.manualIp and
 * remarkNameLambda wraps RemarkNameDialog. Go by the constant passed when reusing a field.
 */
public abstract class ProbeSettingLambdas {

    /**
     * portLambda wraps variant 10, which draws a plain string with no modifier, colour or style.
     */
    public static final StaticComposableLambda portLambda;

    /**
     * remarkNameLambda wraps variant 7, another plain-string case.
     */
    public static final StaticComposableLambda remarkNameLambda;

    public static final StaticComposableLambda pairCodeLambda;

    public static final StaticComposableLambda restartProbeLambda;

    public static final StaticComposableLambda sendFileLambda;

    public static final StaticComposableLambda cancelEditLambda;

    /**
     * manualProbeLambda wraps variant 8, the only content among this holder's DialogContent fields
     * that draws with a style, titleMedium.
     */
    public static final StaticComposableLambda manualProbeLambda;

    public static final StaticComposableLambda sendMessageLambda;

    /**
     * peerIpLambda wraps DialogContent variant 9, while manualIpLambda wraps a ButtonContent
     * constant, so the two are separate objects despite their similar names.
     */
    public static final StaticComposableLambda peerIpLambda;

    public static final StaticComposableLambda manualIpLambda;

    static {
        // The ButtonContent fields are assigned first and the DialogContent fields after them.
        // Each is set exactly once, so the order does not change any value.
        ButtonContent buttonContent = ButtonContent.manualIp;
        manualIpLambda = new StaticComposableLambda(false, 209092156, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.restartBroadcastProbe;
        restartProbeLambda = new StaticComposableLambda(false, 1594923525, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.sendFile;
        sendFileLambda = new StaticComposableLambda(false, -689822732, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.sendMessage;
        sendMessageLambda = new StaticComposableLambda(false, 1884101426, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.pairCode;
        pairCodeLambda = new StaticComposableLambda(false, 268416297, buttonContent5);
        ButtonContent buttonContent6 = ButtonContent.cancelEdit;
        cancelEditLambda = new StaticComposableLambda(false, -1771486646, buttonContent6);
        DialogContent dialogContent = DialogContent.ManualProbeDialog;
        manualProbeLambda = new StaticComposableLambda(false, -231860443, dialogContent);
        DialogContent dialogContent2 = DialogContent.PeerIpDialog;
        peerIpLambda = new StaticComposableLambda(false, 1591093364, dialogContent2);
        DialogContent dialogContent3 = DialogContent.PortDialog;
        portLambda = new StaticComposableLambda(false, -2109680483, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemarkNameDialog;
        remarkNameLambda = new StaticComposableLambda(false, -1866143620, dialogContent4);
    }
}
