/*
 * Shows a full-width dialog anchored to the bottom of the screen with an optional title, an info
 * text, a close icon and a row of text buttons. DialogBuilder collects the text, the cancelable
 * flag, the dismiss-on-click flag and two index-aligned lists of button titles and listeners, and
 * build hands them to the private constructor. onCreate turns each title into an inflated button
 * tagged with its title. A tap goes through onClick, which throttles taps, finds listeners by that
 * tag and can dismiss the dialog.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class BottomSheetDialog extends Dialog implements View.OnClickListener {
    /**
     * Time in milliseconds of the last accepted tap; starting at zero lets the first tap through.
     */
    private long m_nLastClickTime = 0;

    private String strTitle = null;
    private String strInfo = null;
    private ArrayList<String> arrBtnTitles;
    private ArrayList<View.OnClickListener> arrBtnListeners;
    private boolean bDismissDialogAfterBtnClick = false;
    private boolean bCancelable = false;

    private BottomSheetDialog(Context context, DialogBuilder dialogBuilder) {
        super(context, R.style.AppTheme_BottomSheetDialogTheme);
        strTitle = dialogBuilder.strTitle;
        strInfo = dialogBuilder.strInfo;
        arrBtnTitles = dialogBuilder.arrBtnTitles;
        arrBtnListeners = dialogBuilder.arrBtnListeners;
        bDismissDialogAfterBtnClick = dialogBuilder.bDismissDialogAfterBtnClick;
        bCancelable = dialogBuilder.bCancelable;
    }

    /**
     * Accepts a tap only if more than 500 ms have passed since the last accepted one; rejected
     * taps do not move the mark, so with a last tap at 1000, a tap at 1400 is refused and one at
     * 1600 is accepted.
     */
    private boolean isAllowClick() {
        long time = Calendar.getInstance().getTimeInMillis();

        if (time - m_nLastClickTime > 500) {
            m_nLastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        if (isAllowClick()) {
            // The tag holds the button's title, set in onCreate, and is the only link back to its
            // listener.
            String buttonTitle = (String) view.getTag();
            Log.i("LogDialog", "Tap on button " + buttonTitle);
            if (arrBtnTitles != null) {
                for (int nPosition = 0; nPosition < arrBtnTitles.size(); nPosition++) {
                    String btnTitle = arrBtnTitles.get(nPosition);
                    // Titles are matched, not positions, so if two buttons share a title, a tap on
                    // either runs the listeners of both.
                    if (btnTitle.equals(buttonTitle)) {
                        if (arrBtnListeners.get(nPosition) != null) {
                            View.OnClickListener listener = arrBtnListeners.get(nPosition);
                            listener.onClick(view);
                        }
                    }
                }
            }

            // Runs after the listeners, whether or not any title matched.
            if (bDismissDialogAfterBtnClick) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Full screen width, height of the content, pinned to the bottom edge.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        setCancelable(bCancelable);
        setContentView(R.layout.dialog_botom_sheet);

        TextView tvTitle = findViewById(R.id.tvTitleDialog);

        // A null or empty title hides the title view altogether.
        if (!TextUtils.isEmpty(strTitle)) {
            tvTitle.setText(strTitle);
            tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvInfo = findViewById(R.id.tvDialogInfo);

        tvInfo.setText(strInfo);
        tvInfo.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        ImageView ivIcon = findViewById(R.id.ivLeftIcon);

        ImageView ivCancel = findViewById(R.id.ivIconCancel);
        // The close icon dismisses directly and is not subject to the tap throttle.
        ivCancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout llButtons = findViewById(R.id.llButtons);

        // Buttons are added in the order addButton was called.
        if (arrBtnTitles != null && arrBtnListeners != null) {
            for (int i = 0; i < arrBtnTitles.size(); i++) {
                // Inflated with no parent, so the layout params built below are the ones that
                // apply.
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog, null);
                textView.setText(arrBtnTitles.get(i));
                textView.setTag(arrBtnTitles.get(i));
                textView.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
                textView.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                // The left margin spaces each button from whatever sits before it in the row.
                layoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
                llButtons.addView(textView, layoutParams);
            }
        }
    }

    public static class DialogBuilder {
        private final ArrayList<String> arrBtnTitles = new ArrayList<String>();
        private final ArrayList<View.OnClickListener> arrBtnListeners = new ArrayList<View.OnClickListener>();
        private String strTitle = null;
        private String strInfo = null;
        private boolean bDismissDialogAfterBtnClick = false;
        private boolean bCancelable = false;

        public DialogBuilder withText(String strText) {
            this.strInfo = strText;
            return this;
        }

        /**
         * Appends to both lists together so a title and its listener share an index; a null
         * listener gives a button that does nothing beyond dismissing, if that is enabled.
         */
        public DialogBuilder addButton(String strTitle,
                                       View.OnClickListener onClickListener) {
            arrBtnTitles.add(strTitle);
            arrBtnListeners.add(onClickListener);

            return this;
        }

        public DialogBuilder dismissAfterBtnClick(boolean bDismiss) {
            bDismissDialogAfterBtnClick = bDismiss;
            return this;
        }

        public BottomSheetDialog build(Context context) {
            return new BottomSheetDialog(context, this);
        }

        public DialogBuilder cancelable(boolean bCancelable) {
            this.bCancelable = bCancelable;
            return this;
        }
    }
}
