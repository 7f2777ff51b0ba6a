/*
 * Routes MainActivity dialog clicks to one of two handlers chosen by kind, passing the dialog and
 * the index of the clicked button or item.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.MainActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                MainActivity.forwardUpdateFoldersDialog(activity, dialogInterface, which);
                return;
            // Any kind except 0 goes to forwardUpdateCheckResult, so an unknown kind is still
            // handled, not dropped.
            default:
                MainActivity.forwardUpdateCheckResult(activity, dialogInterface, which);
                return;
        }
    }
}
