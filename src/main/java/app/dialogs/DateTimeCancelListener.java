package app.dialogs;

import android.content.DialogInterface;

import com.norlatra.Dialogs.DateTimePickerDialogFragment;

/**
 * Cancel listener for the date and time pickers. Variant 0 reports a date-picker cancel, and any
 * other value a time-picker cancel, each with the cancelled dialog.
 */
public final class DateTimeCancelListener implements DialogInterface.OnCancelListener {
    public final int variant;
    public final DateTimePickerDialogFragment fragment;

    public DateTimeCancelListener(DateTimePickerDialogFragment dateTimePickerDialogFragment, int i) {
        this.variant = i;
        this.fragment = dateTimePickerDialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int i = this.variant;
        DateTimePickerDialogFragment dateTimePickerDialogFragment = this.fragment;
        switch (i) {
            case 0:
                DateTimePickerDialogFragment.onDatePickerCancel(dateTimePickerDialogFragment, dialogInterface);
                return;
            default:
                DateTimePickerDialogFragment.onTimePickerCancel(dateTimePickerDialogFragment, dialogInterface);
                return;
        }
    }
}
