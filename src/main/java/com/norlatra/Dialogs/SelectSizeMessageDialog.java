/*
 * Shows the current size filter from the SIZE_OF_MSG_KEY argument and lets the user pick less or
 * more and type a number of KB. On OK, onConfirmClick validates the entry, turns a valid one into
 * bytes and sends it with a display text to the host's ICallback. Both buttons are wired through
 * SizeDialogClickListener, built with 0 for OK and 1 for Cancel. The host is the context the
 * fragment attaches to, when it implements ICallback, and it is dropped on detach.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

import app.dialogs.SizeDialogClickListener;

/**
 * Asks for a size filter of the search: less or more than a number of KB. The host gets the
 * text to show and the signed byte count the search takes ("-" for less than).
 */
public class SelectSizeMessageDialog extends DialogFragment {
    public static final String TAG = com.norlatra.Dialogs.SelectSizeMessageDialog.class.getName();

    private ICallback mCallback;
    private RadioButton m_LessRadioButton;
    private RadioButton m_MoreRadioButton;
    private EditText m_SizeEditText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }

    /**
     * The older Activity overload sets the callback the same way, so either attach path finds the
     * host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ICallback) {
            mCallback = (ICallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_size_message, container, false);
        m_LessRadioButton = view.findViewById(R.id.RadioButtonLessSelectSizeDialog);
        m_MoreRadioButton = view.findViewById(R.id.RadioButtonMoreSelectSizeDialog);
        m_SizeEditText = view.findViewById(R.id.EditTextSizeSelectSizeDialog);
        view.findViewById(R.id.ButtonOkSelectSizeDialog).setOnClickListener(new SizeDialogClickListener(this, 0));
        view.findViewById(R.id.ButtonCancelSelectSizeDialog).setOnClickListener(new SizeDialogClickListener(this, 1));

        // The current filter, if any, is shown again: "-2048" is less than 2 KB, "2048-" more.
        String size = getArguments() == null ? "" : getArguments().getString("SIZE_OF_MSG_KEY", "");
        // A missing or empty value selects more than.
        boolean isLess = size != null && size.startsWith("-");
        m_LessRadioButton.setChecked(isLess);
        m_MoreRadioButton.setChecked(!isLess);
        if (!TextUtils.isEmpty(size)) {
            // Integer division turns bytes into whole KB, rounding down: "3000-" shows 2.
            // parseLong throws if anything but digits is left after the "-" is removed.
            m_SizeEditText.setText(String.valueOf(Long.parseLong(size.replace("-", "")) / 1024));
        }
        return view;
    }

    public static void onConfirmClick(SelectSizeMessageDialog dialog, View view) {
        String strKb = dialog.m_SizeEditText.getText().toString().trim();
        // isDigitsOnly rejects signs, inner spaces and decimal points, so only whole non-negative
        // numbers get past.
        if (TextUtils.isEmpty(strKb) || !TextUtils.isDigitsOnly(strKb)) {
            dialog.m_SizeEditText.setError(dialog.getString(R.string.select_size_error));
            return;
        }
        long kb;
        try {
            kb = Long.parseLong(strKb);
        } catch (NumberFormatException e) {
            // Digit strings too long for a long make parseLong throw; -1 sends them to the same
            // error below.
            kb = -1;
        }
        // The upper bound, 9007199254740991, is the largest KB value whose byte count kb * 1024
        // still fits in a long.
        if (kb < 0 || kb > Long.MAX_VALUE / 1024) {
            dialog.m_SizeEditText.setError(dialog.getString(R.string.select_size_error));
            return;
        }
        boolean isLess = dialog.m_LessRadioButton.isChecked();
        // The display text is the less or more label, the number and " KB", for example the label
        // followed by "2 KB".
        String displayed = new StringBuilder().append(dialog.getString(isLess ? R.string.select_size_less_text : R.string.select_size_more_text))
                .append(" ").append(kb).append(" KB").toString();
        // The form the local search reads: "-2048" is Length < 2048, "2048-" is Length >= 2048.
        String serverValue = isLess ? "-" + (kb * 1024) : (kb * 1024) + "-";
        // The dialog closes only here, before the callback; on bad input it stays open showing the
        // error.
        dialog.dismiss();
        if (dialog.mCallback != null) {
            dialog.mCallback.selectedSizeCallback(displayed, serverValue);
        }
    }

    public static void onDismissClick(SelectSizeMessageDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onDetach() {
        // Cleared so the host is not called after the fragment leaves it.
        mCallback = null;
        super.onDetach();
    }

    public interface ICallback {
        void selectedSizeCallback(String currentDisplayedValue, String sizeServerValue);
    }
}
