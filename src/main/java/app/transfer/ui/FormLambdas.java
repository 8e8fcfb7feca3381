/*
 * Builds seven shared StaticComposableLambda constants in one static block. Two wrap DialogContent
 * variants 11 and 12, and five wrap ButtonContent constants.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * The class is abstract and has only static members, so it cannot be instantiated and serves
 * purely as a holder for these fields.
 */
public abstract class FormLambdas {

    public static final StaticComposableLambda deviceNameLabelLambda;

    public static final StaticComposableLambda saveLambda;

    public static final StaticComposableLambda peerNameLabelLambda;

    public static final StaticComposableLambda openNotificationSettingsLambda;

    public static final StaticComposableLambda chooseDirectoryLambda;

    public static final StaticComposableLambda restoreDefaultLambda;

    public static final StaticComposableLambda viewProtocolLogLambda;

    static {
        // DeviceNameDialog is variant 11, which DialogContent draws as a plain string with no
        // modifier, colour or style.
        DialogContent dialogContent = DialogContent.DeviceNameDialog;
        deviceNameLabelLambda = new StaticComposableLambda(false, 1653150571, dialogContent);
        ButtonContent buttonContent = ButtonContent.save;
        saveLambda = new StaticComposableLambda(false, 13241776, buttonContent);
        // Variant 12 draws its string in the labelSmall style read from the current Typography.
        DialogContent dialogContent2 = DialogContent.PeerNameDialog;
        peerNameLabelLambda = new StaticComposableLambda(false, 2120074680, dialogContent2);
        ButtonContent buttonContent2 = ButtonContent.openNotificationSettings;
        openNotificationSettingsLambda = new StaticComposableLambda(false, 99848146, buttonContent2);
        ButtonContent buttonContent3 = ButtonContent.chooseDirectory;
        chooseDirectoryLambda = new StaticComposableLambda(false, -1181345359, buttonContent3);
        ButtonContent buttonContent4 = ButtonContent.restoreDefault;
        restoreDefaultLambda = new StaticComposableLambda(false, 819285836, buttonContent4);
        ButtonContent buttonContent5 = ButtonContent.viewProtocolLog;
        viewProtocolLogLambda = new StaticComposableLambda(false, -542631355, buttonContent5);
    }
}
