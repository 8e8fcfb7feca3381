package app.transfer.ui;

/**
 * Holds form labels and buttons. The two DialogContent constants used here (variants 11 and 12)
 * draw text only, and variant 12 also applies a style read from the composer.
 */
public abstract class FormLambdas {

    public static final S.b_2 deviceNameLabelLambda;

    public static final S.b_2 saveLambda;

    public static final S.b_2 peerNameLabelLambda;

    public static final S.b_2 openNotificationSettingsLambda;

    public static final S.b_2 chooseDirectoryLambda;

    public static final S.b_2 restoreDefaultLambda;

    public static final S.b_2 viewProtocolLogLambda;

    static {
        DialogContent dialogContent = DialogContent.DeviceNameDialog;
        deviceNameLabelLambda = new S.b_2(false, 1653150571, dialogContent);
        ButtonContent buttonContent = ButtonContent.save;
        saveLambda = new S.b_2(false, 13241776, buttonContent);
        DialogContent dialogContent2 = DialogContent.PeerNameDialog;
        peerNameLabelLambda = new S.b_2(false, 2120074680, dialogContent2);
        ButtonContent buttonContent2 = ButtonContent.openNotificationSettings;
        openNotificationSettingsLambda = new S.b_2(false, 99848146, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.chooseDirectory;
        chooseDirectoryLambda = new S.b_2(false, -1181345359, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.restoreDefault;
        restoreDefaultLambda = new S.b_2(false, 819285836, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.viewProtocolLog;
        viewProtocolLogLambda = new S.b_2(false, -542631355, buttonContent5);
    }
}
