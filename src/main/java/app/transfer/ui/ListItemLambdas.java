package app.transfer.ui;

/**
 * As in the other holders, the drawn content comes from the constant passed. For instance,
 * shareLambda draws RemoveFromListDialog and cancelLambda draws ShareButton.
 */
public abstract class ListItemLambdas {

    public static final S.b_2 cancelLambda;

    public static final S.b_2 openLambda;

    public static final S.b_2 pauseLambda;

    public static final S.b_2 removeFromListLambda;

    public static final S.b_2 removeRecordLambda;

    public static final S.b_2 shareLambda;

    static {
        ButtonContent buttonContent = ButtonContent.removeRecord;
        removeFromListLambda = new S.b_2(false, -1756531680, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.cancelDialog;
        removeRecordLambda = new S.b_2(false, 813827294, buttonContent2);
        DialogContent dialogContent = DialogContent.RemoveFromListDialog;
        shareLambda = new S.b_2(false, 1585099321, dialogContent);
        DialogContent dialogContent2 = DialogContent.OpenButton;
        openLambda = new S.b_2(false, 1148579930, dialogContent2);
        DialogContent dialogContent3 = DialogContent.ShareButton;
        cancelLambda = new S.b_2(false, 1472999697, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemoveRecordButton;
        pauseLambda = new S.b_2(false, -852537921, dialogContent4);
    }
}
