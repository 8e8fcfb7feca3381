package app.transfer.ui;

/**
 * Field names here each match their own content: manualIpLambda wraps ButtonContent.manualIp and
 * remarkNameLambda wraps RemarkNameDialog. Go by the constant passed when reusing a field.
 */
public abstract class ProbeSettingLambdas {

    public static final S.b_2 portLambda;

    public static final S.b_2 remarkNameLambda;

    public static final S.b_2 pairCodeLambda;

    public static final S.b_2 restartProbeLambda;

    public static final S.b_2 sendFileLambda;

    public static final S.b_2 cancelEditLambda;

    public static final S.b_2 manualProbeLambda;

    public static final S.b_2 sendMessageLambda;

    public static final S.b_2 peerIpLambda;

    public static final S.b_2 manualIpLambda;

    static {
        ButtonContent buttonContent = ButtonContent.manualIp;
        manualIpLambda = new S.b_2(false, 209092156, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.restartBroadcastProbe;
        restartProbeLambda = new S.b_2(false, 1594923525, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.sendFile;
        sendFileLambda = new S.b_2(false, -689822732, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.sendMessage;
        sendMessageLambda = new S.b_2(false, 1884101426, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.pairCode;
        pairCodeLambda = new S.b_2(false, 268416297, buttonContent5);
        ButtonContent buttonContent6 = ButtonContent.cancelEdit;
        cancelEditLambda = new S.b_2(false, -1771486646, buttonContent6);
        // The ints passed with each constant differ from every other one shown in these holder
        // classes.
        DialogContent dialogContent = DialogContent.ManualProbeDialog;
        manualProbeLambda = new S.b_2(false, -231860443, dialogContent);
        DialogContent dialogContent2 = DialogContent.PeerIpDialog;
        peerIpLambda = new S.b_2(false, 1591093364, dialogContent2);
        DialogContent dialogContent3 = DialogContent.PortDialog;
        portLambda = new S.b_2(false, -2109680483, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemarkNameDialog;
        remarkNameLambda = new S.b_2(false, -1866143620, dialogContent4);
    }
}
