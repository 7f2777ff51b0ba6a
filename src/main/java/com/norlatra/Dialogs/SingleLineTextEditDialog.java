/*
 * A plain Dialog for editing one text value: it shows a title and initial content, and Save passes
 * the edited text to OnTextSavedListener and closes. Cancel only closes. Both buttons are
 * debounced through isAllowClick with a 500 ms window. Views are bound in onCreate, so onClick
 * relies on the dialog having been created and shown.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.Calendar;

/**
 * Dialog box change text
 */
public class SingleLineTextEditDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Last click time
     */
    private long m_nLastClickTime = 0;
    /**
     * String title dialog
     */
    private String m_strTitleDialog;
    /**
     * Text content
     */
    private String m_strContent;
    /**
     * Cancel button
     */
    private TextView m_tvCancel;
    /**
     * Save button
     */
    private TextView m_tvSave;
    /**
     * Edit text
     */
    private EditText m_edtContent;

    /**
     * Optional; when null, Save still closes the dialog but the text is discarded.
     */
    private OnTextSavedListener onTextSavedListener;

    public interface OnTextSavedListener {
        void onTextSaved(String updatedText);
    }

    /**
     * Constructor
     */
    public SingleLineTextEditDialog(Context context, String strTitleDialog, String strContent, OnTextSavedListener onTextSavedListener) {
        super(context);

        this.m_strTitleDialog = strTitleDialog;
        this.m_strContent = strContent;
        this.onTextSavedListener = onTextSavedListener;
    }

    /**
     * Get allow click
     */
    private boolean isAllowClick() {
        // For example, with the last accepted click at 1000 ms, a click at 1400 gives 400, which
        // is not over 500, so it is rejected and the timestamp stays. A click at 1600 gives 600,
        // so it is accepted and stored. The first click always passes because the start value is
        // 0.
        boolean isAllowClick = false;
        // Wall-clock milliseconds, so a change to the device clock shifts the debounce window.
        long nCurrentTimeMilis = Calendar.getInstance().getTimeInMillis();
        if (nCurrentTimeMilis - m_nLastClickTime > 500) {
            //Allow click
            isAllowClick = true;
            m_nLastClickTime = nCurrentTimeMilis;
        }
        return isAllowClick;
    }

    @Override
    public void onClick(View v) {
        if (isAllowClick()) {
            int nId = v.getId();
            if (nId == R.id.btnCancel) {
                dismiss();
            } else if (nId == R.id.btnSave) {
                if(onTextSavedListener != null){
                    // Reads the current field text, not the original content passed to the
                    // constructor.
                    onTextSavedListener.onTextSaved(m_edtContent.getText().toString());
                }

                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added; the transparent background lets only the layout's own shape
        // show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Trong suot phan con lai ben ngoai dialog 
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Cho phep tat
        setCancelable(true);
        setContentView(R.layout.dialog_edit_text_settings);
        //Full theo chieu ngang
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width is changed.
        params.copyFrom(getWindow().getAttributes());
        // Stretches the dialog to the full screen width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        //Ban tin tieu de
        TextView tvTitleDialog = findViewById(R.id.tvTitleDialog);
        tvTitleDialog.setText(m_strTitleDialog);
        //FONT
        Typeface fontTxtMedium = TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf");
        tvTitleDialog.setTypeface(fontTxtMedium);
        //Cancel
        m_tvCancel = findViewById(R.id.btnCancel);
        m_tvCancel.setTypeface(fontTxtMedium);
        m_tvCancel.setOnClickListener(this);
        //Save
        m_tvSave = findViewById(R.id.btnSave);
        m_tvSave.setTypeface(fontTxtMedium);
        m_tvSave.setOnClickListener(this);
        //Edit
        m_edtContent = findViewById(R.id.edtContent);
        //Noi dung
        m_edtContent.setText(m_strContent);

        // mutate gives this view its own background drawable, so the primaryDef tint does not leak
        // to other views sharing it.
        m_edtContent.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryDef), PorterDuff.Mode.SRC_ATOP);
    }
}
