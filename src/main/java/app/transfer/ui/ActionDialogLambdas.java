package app.transfer.ui;

/**
 * Each field pairs one shared content singleton with a fixed int. Which content a field draws is
 * set by the constant passed, not by the field name.
 */
public abstract class ActionDialogLambdas {

    public static final S.b_2 clearSessionLambda;

    public static final S.b_2 sendLambda;

    public static final S.b_2 closeLambda;

    public static final S.b_2 openInOtherAppLambda;

    public static final S.b_2 shareLambda;

    static {
        // Reading a DialogContent constant runs that class's static initialisation first, so the
        // value wrapped here is never null.
        DialogContent dialogContent = DialogContent.ClearSessionContent;
        clearSessionLambda = new S.b_2(false, 2027044846, dialogContent);
        DialogContent dialogContent2 = DialogContent.SendContent;
        sendLambda = new S.b_2(false, 824835482, dialogContent2);
        DialogContent dialogContent3 = DialogContent.CloseButton;
        closeLambda = new S.b_2(false, -1258943967, dialogContent3);
        ButtonContent buttonContent = ButtonContent.openInOtherApp;
        openInOtherAppLambda = new S.b_2(false, 1131406650, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.share;
        shareLambda = new S.b_2(false, -649175311, buttonContent2);
    }
}
