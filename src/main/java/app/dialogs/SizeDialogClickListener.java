/*
 * Forwards a view click to SelectSizeMessageDialog's static handlers, picking the confirm handler
 * when variant is 0 and the dismiss handler for every other value, with the dialog and the clicked
 * view passed along.
 */
package app.dialogs;

import android.view.View;

import com.norlatra.Dialogs.SelectSizeMessageDialog;

public final class SizeDialogClickListener implements View.OnClickListener {
    public final int variant;
    public final SelectSizeMessageDialog dialog;

    public SizeDialogClickListener(SelectSizeMessageDialog dialog, int variant) {
        this.variant = variant;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                SelectSizeMessageDialog.onConfirmClick(dialog, view);
                return;
            default:
                SelectSizeMessageDialog.onDismissClick(dialog, view);
                return;
        }
    }
}
