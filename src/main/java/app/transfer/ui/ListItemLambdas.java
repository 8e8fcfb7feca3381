/*
 * Creates six shared StaticComposableLambda constants during class initialization: two around
 * ButtonContent constants and four around DialogContent variants 3, 4, 5 and 6.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

/**
 * As in the other holders, the drawn content comes from the constant passed. For instance,
 * removeFromListLambda draws RemoveFromListDialog and shareLambda draws ShareButton.
 */
public abstract class ListItemLambdas {

    /**
     * This shares a name with ActionDialogLambdas.shareLambda but wraps a different object:
     * DialogContent.ShareButton, not ButtonContent.share.
     */
    public static final StaticComposableLambda shareLambda;

    public static final StaticComposableLambda openLambda;

    /**
     * removeRecordIconLambda wraps the variant 6 icon, while removeRecordLambda wraps a
     * ButtonContent constant.
     */
    public static final StaticComposableLambda removeRecordIconLambda;

    public static final StaticComposableLambda removeRecordLambda;

    public static final StaticComposableLambda cancelLambda;

    public static final StaticComposableLambda removeFromListLambda;

    static {
        // Fields are assigned in a different order than they are declared. Each one is set once
        // from a constant, so the order has no effect on the resulting values.
        ButtonContent buttonContent = ButtonContent.removeRecord;
        removeRecordLambda = new StaticComposableLambda(false, -1756531680, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.cancelDialog;
        cancelLambda = new StaticComposableLambda(false, 813827294, buttonContent2);
        DialogContent dialogContent = DialogContent.RemoveFromListDialog;
        removeFromListLambda = new StaticComposableLambda(false, 1585099321, dialogContent);
        DialogContent dialogContent2 = DialogContent.OpenButton;
        openLambda = new StaticComposableLambda(false, 1148579930, dialogContent2);
        DialogContent dialogContent3 = DialogContent.ShareButton;
        shareLambda = new StaticComposableLambda(false, 1472999697, dialogContent3);
        DialogContent dialogContent4 = DialogContent.RemoveRecordButton;
        removeRecordIconLambda = new StaticComposableLambda(false, -852537921, dialogContent4);
    }
}
