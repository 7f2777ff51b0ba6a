/*
 * Shows a date picker that opens on mCalendarDateFrom and blocks earlier days. Picking a day
 * stores it in mSelected and opens a time picker. Picking a time completes mSelected and hands it
 * to the Callback. setCalendarDateFrom must be called before onCreateDialog, which reads the start
 * time once there. mSelected is shared by all three steps, so the time picker opens on the hour
 * and minute of the start time.
 */
package com.norlatra.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.dialogs.DateTimeCancelListener;

import java.util.Calendar;

/**
 * Picks a day, then a time of that day, and hands the result to the Callback (used by the custom
 * snooze time). The day picker starts at and cannot go before setCalendarDateFrom's time.
 * Cancelling either picker calls Callback.onCancelled.
 */
public class DateTimePickerDialogFragment extends DialogFragment {

    public interface Callback {
        void onDateTimeSelected(Calendar calendar);

        void onCancelled();
    }

    private Callback mCallback;
    private long mCalendarDateFrom = System.currentTimeMillis();
    private final Calendar mSelected = Calendar.getInstance();

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCalendarDateFrom(long timeInMillis) {
        mCalendarDateFrom = timeInMillis;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resets mSelected to the start time on every creation, so a recreated dialog does not
        // keep an earlier choice.
        mSelected.setTimeInMillis(mCalendarDateFrom);
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), this::onDateSet,
                mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
        // Days before the day of the start time cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(mCalendarDateFrom);
        return datePickerDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onDatePickerCancel(this, dialog);
    }

    private void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        // Only year, month and day change here. Hour and minute still come from the start time,
        // which is where the time picker opens.
        mSelected.set(year, month, dayOfMonth);
        TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(), this::onTimeSet,
                mSelected.get(Calendar.HOUR_OF_DAY), mSelected.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(requireActivity()));
        timePickerDialog.setOnCancelListener(new DateTimeCancelListener(this, 1));
        timePickerDialog.show();
    }

    private void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        mSelected.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mSelected.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the result falls on a whole minute.
        mSelected.set(Calendar.SECOND, 0);
        if (mCallback != null) {
            // Passes the fragment's own Calendar instance rather than a copy.
            mCallback.onDateTimeSelected(mSelected);
        }
    }

    /**
     * Notifies the Callback only when one was set; with no callback, cancelling has no effect
     * beyond closing the picker.
     */
    public static void onDatePickerCancel(DateTimePickerDialogFragment fragment, DialogInterface dialog) {
        if (fragment.mCallback != null) {
            fragment.mCallback.onCancelled();
        }
    }

    public static void onTimePickerCancel(DateTimePickerDialogFragment fragment, DialogInterface dialog) {
        if (fragment.mCallback != null) {
            fragment.mCallback.onCancelled();
        }
    }
}
