package app.transfer.ui;

/**
 * Field names here do not follow their content: remarkNameLambda wraps ButtonContent.manualIp and
 * deleteRecordLambda wraps RemarkNameDialog. Go by the constant passed when reusing a field.
 */
public abstract class ProbeSettingLambdas {

    public static final S.b_2 cancelIconLambda;

    public static final S.b_2 deleteRecordLambda;

    public static final S.b_2 deviceNameLambda;

    public static final S.b_2 manualProbeLambda;

    public static final S.b_2 peerIpLambda;

    public static final S.b_2 peerNameLambda;

    public static final S.b_2 playLambda;

    public static final S.b_2 portLambda;

    public static final S.b_2 rejectIconLambda;

    public static final S.b_2 remarkNameLambda;

    static {
        ButtonContent buttonContent = ButtonContent.manualIp;
        remarkNameLambda = new S.b_2(false, 209092156, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.restartBroadcastProbe;
        manualProbeLambda = new S.b_2(false, 1594923525, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.sendFile;
        peerIpLambda = new S.b_2(false, -689822732, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.sendMessage;
        portLambda = new S.b_2(false, 1884101426, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.pairCode;
        deviceNameLambda = new S.b_2(false, 268416297, buttonContent5);
        ButtonContent buttonContent6 = ButtonContent.cancelEdit;
        peerNameLambda = new S.b_2(false, -1771486646, buttonContent6);
        // The ints passed with each constant differ from every other one shown in these holder
        // classes.
        DialogContent dialogContent = DialogContent.ManualProbeDialog;
        playLambda = new S.b_2(false, -231860443, dialogContent);
        DialogContent dialogContent2 = DialogContent.PeerIpDialog;
        rejectIconLambda = new S.b_2(false, 1591093364, dialogContent2);
        DialogContent dialogContent3 = DialogContent.PortDialog;
        cancelIconLambda = new S.b_2(false, -2109680483, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemarkNameDialog;
        deleteRecordLambda = new S.b_2(false, -1866143620, dialogContent4);
    }
}
