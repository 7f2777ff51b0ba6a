/*
 * Sends a help-dialog button click to one of four static handlers of the IMAP sign-in activity,
 * chosen by kind, passing the dialog and the pressed button through unchanged.
 */
package listeners;

import android.content.DialogInterface;

import com.norlatra.Activities.Settings.AddIMAPAccountActivity;

/**
 * Help button of the AddIMAPAccountActivity dialogs. kind 0: webmail help, 1: Yahoo, 2: Gmail,
 * 3: AOL security article.
 */
public final class HelpDialogClickListener implements DialogInterface.OnClickListener {

    public final AddIMAPAccountActivity activity;
    public final int kind;

    /**
     * One instance stays bound to one handler for its whole life, since both fields are final and
     * set only here.
     */
    public HelpDialogClickListener(AddIMAPAccountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 0, 1 and 2 are matched by value; every other kind, negative ones included, opens
        // the last article handler.
        switch (kind) {
            case 0:
                AddIMAPAccountActivity.dispatchOpenWebmailHelp(activity, dialog, which);
                break;
            case 1:
                AddIMAPAccountActivity.dispatchOpenYahooSecurityArticle(activity, dialog, which);
                break;
            case 2:
                AddIMAPAccountActivity.dispatchOpenGMailSecurityArticle(activity, dialog, which);
                break;
            default:
                AddIMAPAccountActivity.dispatchOpenAOLSecurityArticle(activity, dialog, which);
                break;
        }
    }
}
