package app.transfer.ui;

/**
 * As in the other holders, the drawn content comes from the constant passed. For instance,
 * removeFromListLambda draws RemoveFromListDialog and shareLambda draws ShareButton.
 */
public abstract class ListItemLambdas {

    public static final S.b_2 shareLambda;

    public static final S.b_2 openLambda;

    public static final S.b_2 removeRecordIconLambda;

    public static final S.b_2 removeRecordLambda;

    public static final S.b_2 cancelLambda;

    public static final S.b_2 removeFromListLambda;

    static {
        ButtonContent buttonContent = ButtonContent.removeRecord;
        removeRecordLambda = new S.b_2(false, -1756531680, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.cancelDialog;
        cancelLambda = new S.b_2(false, 813827294, buttonContent2);
        DialogContent dialogContent = DialogContent.RemoveFromListDialog;
        removeFromListLambda = new S.b_2(false, 1585099321, dialogContent);
        DialogContent dialogContent2 = DialogContent.OpenButton;
        openLambda = new S.b_2(false, 1148579930, dialogContent2);
        DialogContent dialogContent3 = DialogContent.ShareButton;
        shareLambda = new S.b_2(false, 1472999697, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemoveRecordButton;
        removeRecordIconLambda = new S.b_2(false, -852537921, dialogContent4);
    }
}
