package app.dialogs;

import android.view.View;

import com.norlatra.Dialogs.SelectSizeMessageDialog;

/**
 * Click listener for the size dialog's buttons. Variant 0 confirms and any other value dismisses,
 * with the clicked view passed along.
 */
public final class SizeDialogClickListener implements View.OnClickListener {
    public final int variant;
    public final SelectSizeMessageDialog dialog;

    public SizeDialogClickListener(SelectSizeMessageDialog selectSizeMessageDialog, int i) {
        this.variant = i;
        this.dialog = selectSizeMessageDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        SelectSizeMessageDialog selectSizeMessageDialog = this.dialog;
        switch (i) {
            case 0:
                SelectSizeMessageDialog.onConfirmClick(selectSizeMessageDialog, view);
                return;
            default:
                SelectSizeMessageDialog.onDismissClick(selectSizeMessageDialog, view);
                return;
        }
    }
}
