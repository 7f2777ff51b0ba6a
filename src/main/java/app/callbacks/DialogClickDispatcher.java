/*
 * Dialog click listener that stores only a kind and maps it to one of nine static handlers across
 * activities, dialogs and fragments. Each handler receives the dialog and the clicked button id.
 * Kinds 0 to 7 have their own handlers, and every value outside that range, negative ones
 * included, falls to QuickReplyFragment. No target object is held, so the handlers work only from
 * the dialog and button they are given.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.NewVersionAvailableDialog;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.Fragments.QuickReplyFragment;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                MainActivity.dismissWarningPopup(dialog, which);
                break;
            case 1:
                MainActivity.invokeUpdateDialogClick(dialog, which);
                break;
            case 2:
                AddIMAPAccountActivity.dispatchDismissDialog(dialog, which);
                break;
            case 3:
                AddM2WAccountActivity.onLoginErrorDismissClick(dialog, which);
                break;
            case 4:
                AddM2WAccountActivity.onSessionDismissClick(dialog, which);
                break;
            case 5:
                M2WDriveSelectAttachmentsDialog.handleNeutral(dialog, which);
                break;
            case 6:
                NewVersionAvailableDialog.onDialogButtonClick(dialog, which);
                break;
            case 7:
                MyDatePickerDialog.onDialogButtonClick(dialog, which);
                break;
            // For example, kind 8, 42 or -1 all land here.
            default:
                QuickReplyFragment.onDialogButtonClick(dialog, which);
                break;
        }
    }
}
