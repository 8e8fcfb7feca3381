/*
 * Builds five shared StaticComposableLambda constants once, in the static block. Three wrap
 * DialogContent variants 0, 1 and 2, and two wrap ButtonContent constants.
 */
package app.transfer.ui;

import app.compose.StaticComposableLambda;

public abstract class ActionDialogLambdas {

    public static final StaticComposableLambda clearSessionLambda;

    public static final StaticComposableLambda sendLambda;

    /**
     * closeLambda wraps variant 2, the only icon case in DialogContent that passes no size
     * modifier.
     */
    public static final StaticComposableLambda closeLambda;

    public static final StaticComposableLambda openInOtherAppLambda;

    /**
     * This wraps ButtonContent.share, not DialogContent.ShareButton, which
     * ListItemLambdas.shareLambda wraps under the same field name.
     */
    public static final StaticComposableLambda shareLambda;

    static {
        DialogContent dialogContent = DialogContent.ClearSessionContent;
        clearSessionLambda = new StaticComposableLambda(false, 2027044846, dialogContent);
        DialogContent dialogContent2 = DialogContent.SendContent;
        sendLambda = new StaticComposableLambda(false, 824835482, dialogContent2);
        DialogContent dialogContent3 = DialogContent.CloseButton;
        closeLambda = new StaticComposableLambda(false, -1258943967, dialogContent3);
        ButtonContent buttonContent = ButtonContent.openInOtherApp;
        openInOtherAppLambda = new StaticComposableLambda(false, 1131406650, buttonContent);
        ButtonContent buttonContent2 = ButtonContent.share;
        shareLambda = new StaticComposableLambda(false, -649175311, buttonContent2);
    }
}
