/*
 * Built by newInstance, which keeps the title, starting text and cancelable flag in the arguments
 * that onCreateView reads back. onCreateView drops the dialog's title bar, fills the layout and
 * sets Save's enabled state from the stored flag. That flag starts true, so Save is on until
 * setPositiveButtonActive(false) is called. Each edit made after the starting text is set goes to
 * the listener's onTextChanged. Save sends the trimmed text to onPositiveButtonClick without
 * dismissing, and Cancel dismisses.
 */
package com.norlatra.Dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

/**
 * Fragment form of SingleLineTextEditDialog, on the same layout: a title, one edit line, Cancel
 * and Save. It reports each change of the text, and Save stays off until setPositiveButtonActive
 * turns it on.
 */
public class SingleLineTextEditDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CANCELABLE = "cancelable";

    private OnTextSavedListener m_OnTextSavedListener;
    /**
     * Starts true; setPositiveButtonActive may change it before or after the view exists.
     */
    private boolean m_bIsPositiveButtonActive = true;
    private TextView m_tvSave;
    private EditText m_edtContent;

    public interface OnTextSavedListener {
        void onPositiveButtonClick(String text);

        void onTextChanged(CharSequence s);
    }

    public static SingleLineTextEditDialogFragment newInstance(String strTitle, String strContent, boolean isCancelable) {
        SingleLineTextEditDialogFragment fragment = new SingleLineTextEditDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, strTitle);
        args.putString(ARG_CONTENT, strContent);
        args.putBoolean(ARG_CANCELABLE, isCancelable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTextSavedListener(OnTextSavedListener onTextSavedListener) {
        m_OnTextSavedListener = onTextSavedListener;
    }

    public void setPositiveButtonActive(boolean isActive) {
        m_bIsPositiveButtonActive = isActive;
        // Before onCreateView the button is still null, so the flag is applied there instead.
        if (m_tvSave != null) {
            m_tvSave.setEnabled(isActive);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done before the DialogFragment puts this view into its window, since a window
            // feature has to be requested before content is set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // requireArguments throws if the fragment was made without newInstance.
        setCancelable(requireArguments().getBoolean(ARG_CANCELABLE));
        View view = inflater.inflate(R.layout.dialog_edit_text_settings, container, false);
        ((TextView) view.findViewById(R.id.tvTitleDialog)).setText(requireArguments().getString(ARG_TITLE));
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        m_tvSave = view.findViewById(R.id.btnSave);
        m_tvSave.setOnClickListener(this);
        m_tvSave.setEnabled(m_bIsPositiveButtonActive);
        m_edtContent = view.findViewById(R.id.edtContent);
        m_edtContent.setText(requireArguments().getString(ARG_CONTENT));
        // Added after the starting text is set, so that text is not reported as a change.
        m_edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (m_OnTextSavedListener != null) {
                    m_OnTextSavedListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        } else if (v.getId() == R.id.btnSave && m_bIsPositiveButtonActive && m_OnTextSavedListener != null) {
            // Leading and trailing spaces are trimmed off before the text is sent.
            m_OnTextSavedListener.onPositiveButtonClick(m_edtContent.getText().toString().trim());
        }
    }
}
