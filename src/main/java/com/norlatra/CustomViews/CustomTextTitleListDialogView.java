/*
 * Inflates a single text view into this LinearLayout and sets its text and colour from the
 * constructor. It has no AttributeSet constructor, so it can only be built in code.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.R;

public class CustomTextTitleListDialogView extends LinearLayout {

    public CustomTextTitleListDialogView(final Context context, final String strText, final int nColorTextCMB){
        super(context);
        init(context, strText, nColorTextCMB);
    }

    /**
     * nColorTextCMB goes to setTextColor(int), so it must be a packed colour value, not a colour
     * resource id.
     */
    private void init(Context context, final String strText, final int nColorTextCMB){
        LayoutInflater.from(context).inflate(R.layout.custom_text_title_list_dialog_view, this, true);
        final TextView textView = findViewById(R.id.custom_text_title_text_view);
        textView.setText(strText);
        textView.setTextColor(nColorTextCMB);
        return;
    }
}
