/*
 * Passes the dismissal of a dialog straight to MainActivity.dispatchSenderMenuDialogClosed along
 * with the activity captured at construction; the dialog that closed goes to the handler
 * unchanged.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.MainActivity;

/**
 * Dismiss listener of MainActivity's sender menu dialog.
 */
public final class SenderMenuDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final int kind;

    public SenderMenuDismissListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity.dispatchSenderMenuDialogClosed(activity, dialog);
    }
}
