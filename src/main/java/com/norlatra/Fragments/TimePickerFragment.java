package com.norlatra.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlatra.callback.ITimePickerCallback;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Per instance, read back from the arguments Bundle when the dialog is created.
     */
    private int clickedId;
    private boolean isDarkMode;
    private ITimePickerCallback mTimePickerCallback;

    /**
     * Hour, minute, click id and theme flag all travel in the arguments.
     */
    public static TimePickerFragment newInstance(int hour, int minute, int clickedId, boolean darkMode) {
        Bundle args = new Bundle();
        args.putInt("TIME_HOUR", hour);
        args.putInt("TIME_MINUTE", minute);
        args.putInt("CLICKED_ID", clickedId);
        args.putBoolean("DARK_MODE", darkMode);

        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The callback is set only when the host implements ITimePickerCallback.
        if (context instanceof ITimePickerCallback) {
            mTimePickerCallback = (ITimePickerCallback) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        // A missing Bundle or key falls back to 00:00.
        int hour = 0;
        if (bundle != null && bundle.containsKey("TIME_HOUR")) {
            hour = bundle.getInt("TIME_HOUR");
        }

        int minute = 0;
        if (bundle != null && bundle.containsKey("TIME_MINUTE")) {
            minute = bundle.getInt("TIME_MINUTE");
        }

        if (bundle != null) {
            clickedId = bundle.getInt("CLICKED_ID");
            isDarkMode = bundle.getBoolean("DARK_MODE");
        }

        // 4 and 5 are the legacy device-default dark and light dialog themes
        return new TimePickerDialog(getActivity(), isDarkMode ? 4 : 5, this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // With no callback the chosen time is dropped. clickedId lets the host tell which field
        // opened the picker.
        if (mTimePickerCallback != null) {
            mTimePickerCallback.onTimeSelected(hourOfDay, minute, clickedId);
        }
    }
}
