/*
 * Dialog click listener that pairs a target with a serializable payload. Kind 0 treats them as a
 * ComposerActivity and a String for the send confirmation. Any other kind treats them as an
 * M2WDriveSelectAttachmentsDialog and an ArrayList for the insert handler.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;

import java.io.Serializable;
import java.util.ArrayList;

public final class SelectionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Typed Serializable to fit both String and ArrayList; the casts in onClick pick the real
     * type.
     */
    public final Serializable payload;

    public SelectionClickListener(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                ComposerActivity.dispatchSendConfirmDialog((ComposerActivity) target, (String) payload, dialogInterface, which);
                break;
            default:
                M2WDriveSelectAttachmentsDialog.onInsertAttachmentClick((M2WDriveSelectAttachmentsDialog) target, (ArrayList) payload, dialogInterface, which);
                break;
        }
    }
}
