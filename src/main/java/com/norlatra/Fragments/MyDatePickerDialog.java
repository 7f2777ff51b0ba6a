/*
 * Wraps a DatePickerDialog whose opening day and lower limit come from the arguments that
 * newInstance stores, and sends the chosen day to the hosting MainActivity.
 */
package com.norlatra.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DialogClickDispatcher;

import com.norlatra.Activities.MainActivity;
import com.norlatra.R;

import java.util.Calendar;

/**
 * Date picker of the "any time" quick filter on the main screen. The first pick (isFromDate) is the
 * start day and goes to MainActivity.updateFromDate; the second pick, limited to days from the start
 * day (minDate, in millis) on, is the end day and goes to MainActivity.updateToDate.
 */
public class MyDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String KEY_IS_FROM_DATE = "KEY_IS_FROM_DATE";
    private static final String KEY_MIN_DATE = "KEY_MIN_DATE";

    public static MyDatePickerDialog newInstance(boolean isFromDate, long minDate) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_DATE, isFromDate);
        args.putLong(KEY_MIN_DATE, minDate);
        MyDatePickerDialog dialog = new MyDatePickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A minDate of 0 (also the default when the key is missing) means no lower limit, and the
        // picker opens on today. Otherwise it opens on that day; for example, a minDate at noon on
        // 5 March opens on 5 March and blocks earlier days.
        long minDate = getArguments().getLong(KEY_MIN_DATE, 0L);
        Calendar calendar = Calendar.getInstance();
        if (minDate > 0L) {
            calendar.setTimeInMillis(minDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0L) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        // Only a negative button is added, and its clicks go through DialogClickDispatcher.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogClickDispatcher(7));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // A pick made while the host is another activity, or after the dialog has detached, is
        // dropped.
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        // The month arrives zero-based as in Calendar, so January is 0. A missing flag counts as
        // the start-day picker.
        if (getArguments().getBoolean(KEY_IS_FROM_DATE, true)) {
            activity.updateFromDate(year, month, dayOfMonth);
        } else {
            activity.updateToDate(year, month, dayOfMonth);
        }
    }

    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onDialogClick(MyDatePickerDialog datePickerDialog, DialogInterface dialog, int which) {
        // Unlike dismiss, dismissAllowingStateLoss does not throw when the activity state has
        // already been saved.
        datePickerDialog.dismissAllowingStateLoss();
    }
}
