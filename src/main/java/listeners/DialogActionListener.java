package listeners;

import android.content.DialogInterface;

import com.norlatra.Activities.Settings.AddM2WAccountActivity;

/**
 * Help button of the AddM2WAccountActivity dialogs. kind 0: the login error dialog,
 * kind 1: the dialog shown when the screen opens for a free account.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final AddM2WAccountActivity activity;
    public final int kind;

    public DialogActionListener(AddM2WAccountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                AddM2WAccountActivity.onLoginErrorWebmailClick(activity, dialog, which);
                break;
            default:
                AddM2WAccountActivity.onSessionWebmailClick(activity, dialog, which);
                break;
        }
    }
}
