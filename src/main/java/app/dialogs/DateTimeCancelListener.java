/*
 * Routes a dialog cancel event to one of two static handlers on DateTimePickerDialogFragment,
 * chosen by the variant fixed at construction: 0 goes to the date-picker handler and any other
 * value goes to the time-picker one.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.norlatra.Dialogs.DateTimePickerDialogFragment;

public final class DateTimeCancelListener implements DialogInterface.OnCancelListener {
    public final int variant;
    public final DateTimePickerDialogFragment fragment;

    public DateTimeCancelListener(DateTimePickerDialogFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (variant) {
            case 0:
                DateTimePickerDialogFragment.onDatePickerCancel(fragment, dialogInterface);
                return;
            // Any value other than 0 lands here, so 1 and -1 both reach the time-picker handler.
            default:
                DateTimePickerDialogFragment.onTimePickerCancel(fragment, dialogInterface);
                return;
        }
    }
}
