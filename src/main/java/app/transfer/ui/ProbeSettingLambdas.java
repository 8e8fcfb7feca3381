package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * Field names here do not follow their content: remarkNameLambda wraps ButtonContent.manualIp and
 * deleteRecordLambda wraps RemarkNameDialog. Go by the constant passed when reusing a field.
 */
public abstract class ProbeSettingLambdas {

    public static final StaticComposableLambda cancelIconLambda;

    public static final StaticComposableLambda deleteRecordLambda;

    public static final StaticComposableLambda deviceNameLambda;

    public static final StaticComposableLambda manualProbeLambda;

    public static final StaticComposableLambda peerIpLambda;

    public static final StaticComposableLambda peerNameLambda;

    public static final StaticComposableLambda playLambda;

    public static final StaticComposableLambda portLambda;

    public static final StaticComposableLambda rejectIconLambda;

    public static final StaticComposableLambda remarkNameLambda;

    static {
        ButtonContent buttonContent = ButtonContent.manualIp;
        remarkNameLambda = new StaticComposableLambda(false, 209092156, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.restartBroadcastProbe;
        manualProbeLambda = new StaticComposableLambda(false, 1594923525, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.sendFile;
        peerIpLambda = new StaticComposableLambda(false, -689822732, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.sendMessage;
        portLambda = new StaticComposableLambda(false, 1884101426, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.pairCode;
        deviceNameLambda = new StaticComposableLambda(false, 268416297, buttonContent5);
        ButtonContent buttonContent6 = ButtonContent.cancelEdit;
        peerNameLambda = new StaticComposableLambda(false, -1771486646, buttonContent6);
        // The ints passed with each constant differ from every other one shown in these holder
        // classes.
        DialogContent dialogContent = DialogContent.ManualProbeDialog;
        playLambda = new StaticComposableLambda(false, -231860443, dialogContent);
        DialogContent dialogContent2 = DialogContent.PeerIpDialog;
        rejectIconLambda = new StaticComposableLambda(false, 1591093364, dialogContent2);
        DialogContent dialogContent3 = DialogContent.PortDialog;
        cancelIconLambda = new StaticComposableLambda(false, -2109680483, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemarkNameDialog;
        deleteRecordLambda = new StaticComposableLambda(false, -1866143620, dialogContent4);
    }
}
