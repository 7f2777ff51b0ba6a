/*
 * Forwards a dialog's cancel event, with the cancelled dialog, to a static handler on the screen
 * that owns it. The kind fixed at construction picks which owner type receives the event.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Fragments.PageMessageDetailsFragment;

/**
 * Kind 0 needs object to be a ComposerActivity. Any other kind needs a PageMessageDetailsFragment,
 * or onCancel throws ClassCastException.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Both fields are final, so one instance always routes to the same handler and owner.
     */
    public final Object object;
    public final int kind;

    public DialogCancelListener(Object object, int kind) {
        this.object = object;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        switch (kind) {
            case 0:
                ComposerActivity.onDialogCanceled((ComposerActivity) object, dialogInterface);
                break;
            default:
                PageMessageDetailsFragment.onDialogCanceled((PageMessageDetailsFragment) object, dialogInterface);
                break;
        }
    }
}
