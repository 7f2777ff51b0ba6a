/*
 * Routes an Android dialog button click to one of five BasicsActivity handlers. The kind fixed at
 * construction picks the handler, and the activity, dialog and button index are passed to it
 * unchanged.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.BasicsActivity;

public final class BasicsDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final BasicsActivity activity;

    public BasicsDialogClickListener(BasicsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * which is the button or item index Android reports; it is never inspected here, only passed
     * on.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                BasicsActivity.onConfirmDialogClick(activity, dialogInterface, which);
                return;
            case 1:
                BasicsActivity.onCancelDialogClick(activity, dialogInterface, which);
                return;
            case 2:
                BasicsActivity.onRetryDialogClick(activity, dialogInterface, which);
                return;
            case 3:
                BasicsActivity.onSettingsDialogClick(activity, dialogInterface, which);
                return;
            // Any kind other than 0–3, such as 4 or -1, reaches onCloseDialogClick, so an
            // unexpected kind is still handled rather than throwing.
            default:
                BasicsActivity.onCloseDialogClick(activity, dialogInterface, which);
                return;
        }
    }
}
