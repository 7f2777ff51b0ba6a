/*
 * Routes a dialog click to one of six static handlers, each on the activity, dialog or fragment
 * class that owns the dialog. Kind selects the class, and object is the instance that class's
 * handler expects.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.ManageFoldersActivity;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.NewVersionAvailableDialog;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.Fragments.PageMessageDetailsFragment;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Its class varies with kind. Each branch casts it, so a kind paired with the wrong owner
     * throws ClassCastException on the first click.
     */
    public final Object object;
    public final int kind;

    public MultiDialogClickListener(Object object, int kind) {
        this.object = object;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        // The dialog and the which value are passed through untouched. Kinds 5 and above, and
        // negative kinds, all reach the page message details fragment.
        switch (kind) {
            case 0:
                HeaderMessageDetailPagerActivity.onDialogClick((HeaderMessageDetailPagerActivity) object, dialogInterface, which);
                break;
            case 1:
                ManageFoldersActivity.onDialogClick((ManageFoldersActivity) object, dialogInterface, which);
                break;
            case 2:
                M2WDriveSelectAttachmentsDialog.onDialogClick((M2WDriveSelectAttachmentsDialog) object, dialogInterface, which);
                break;
            case 3:
                NewVersionAvailableDialog.onDialogClick((NewVersionAvailableDialog) object, dialogInterface, which);
                break;
            case 4:
                MyDatePickerDialog.onDialogClick((MyDatePickerDialog) object, dialogInterface, which);
                break;
            default:
                PageMessageDetailsFragment.onDialogClick((PageMessageDetailsFragment) object, dialogInterface, which);
                break;
        }
    }
}
