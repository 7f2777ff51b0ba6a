/*
 * Shows an alert dialog with a number picker from 1 to 30, and the dialog's title shows the value
 * currently picked. Save passes the picker's value to the hosting MailSettingsActivity, and Cancel
 * only closes the dialog.
 */
package com.norlatra.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.R;

public class NumberPickerFragment extends DialogFragment {
    private NumberPicker numberPicker;
    private int mCurrentVal;

    /**
     * The arguments Bundle is empty; the range and title are fixed in onCreateDialog.
     */
    public static NumberPickerFragment newInstance() {

        Bundle args = new Bundle();
        NumberPickerFragment fragment = new NumberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it.
        View view = inflater.inflate(R.layout.dialog_number_picker_layout, null);

        numberPicker = view.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(30);
        numberPicker.setMinValue(1);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Rewrites the title as the label plus the new value, for example the label
                // followed by " : 7" after scrolling to 7; getDialog() here is the AlertDialog
                // returned below.
                getDialog().setTitle(getString(R.string.days_of_mail_to_sync) + " : " + newVal);
                mCurrentVal = newVal;
            }
        });

        return new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogStyle)
                .setView(view)
                .setTitle(getString(R.string.days_of_mail_to_sync))
                .setPositiveButton(R.string.settings_save, new DialogInterface.OnClickListener() {
                    // The host activity must be a MailSettingsActivity, or the cast throws
                    // ClassCastException when Save is tapped.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MailSettingsActivity) getActivity()).updateDayToSync(numberPicker.getValue());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

}
