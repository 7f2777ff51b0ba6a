/*
 * Forwards a dialog button click to one of two static handlers on a ComposerActivity, picked by
 * kind: 0 goes to the action-dialog confirm handler and any other value goes to the low-storage
 * alert handler.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.ComposerActivity;

public final class ComposerDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; any value other than 0 always takes the low-storage route.
     */
    public final int kind;
    public final ComposerActivity composer;

    public ComposerDialogClickListener(ComposerActivity composer, int kind) {
        this.kind = kind;
        this.composer = composer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComposerActivity composer;
        composer = this.composer;
        switch (kind) {
            case 0:
                ComposerActivity.handleActionDialogConfirm(composer, dialog, which);
                break;
            default:
                ComposerActivity.handleLowStorageAlertClick(composer, dialog, which);
                break;
        }
    }
}
