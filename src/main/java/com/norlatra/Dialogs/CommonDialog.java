/*
 * Shows a message dialog with a title, body text and any number of buttons. It is configured
 * through the nested DialogBuilder and can only be created by that builder's build method. The
 * builder collects button titles, ids and listeners in three parallel lists at matching indexes,
 * and the dialog takes over those same list objects. onCreate inflates one button per title and
 * routes every click through onClick. onClick drops clicks that come within half a second of the
 * last accepted one, calls the listener whose title matches the button's tag, and optionally
 * dismisses the dialog.
 */
package com.norlatra.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private String strTitle = null;
    private String strInfo = null;
    private ArrayList<String> arrBtnTitles;
    private ArrayList<Integer> arrBtnIds;
    private ArrayList<View.OnClickListener> arrBtnListeners;
    private boolean bDismissDialogAfterBtnClick = false;
    private boolean bCancelable = false;

    /**
     * Time of the last accepted click in milliseconds; starting at zero lets the first click
     * through.
     */
    private long m_nLastClickTime = 0;

    private CommonDialog(Context context, DialogBuilder dialogBuilder) {
        super(context);
        strTitle = dialogBuilder.strTitle;
        strInfo = dialogBuilder.strInfo;
        // The lists are taken by reference, not copied, so buttons added to the builder after
        // build but before onCreate still appear.
        arrBtnTitles = dialogBuilder.arrBtnTitles;
        arrBtnIds = dialogBuilder.arrBtnIDs;
        arrBtnListeners = dialogBuilder.arrBtnListeners;
        bDismissDialogAfterBtnClick = dialogBuilder.bDismissDialogAfterBtnClick;
        bCancelable = dialogBuilder.bCancelable;
    }

    /**
     * Accepts a click only when more than 500 ms have passed since the last accepted one, and
     * rejected clicks do not move that mark. For example, after a click accepted at t, a click at
     * t+300 is dropped and one at t+600 is accepted.
     */
    private boolean isAllowClick() {
        long nElapsed;
        Calendar nCal = Calendar.getInstance();
        long nCurTime = nCal.getTimeInMillis();

        nElapsed = nCurTime - m_nLastClickTime;
        if (nElapsed > 500) {
            m_nLastClickTime = nCurTime;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (isAllowClick()) {

            // Buttons are matched by their title tag rather than by view id, so if two buttons
            // share a title, a click on either one runs both listeners.
            String strBtnTag = (String) view.getTag();

            Log.i("LogDialog", "Tap on button " + strBtnTag);

            if (arrBtnTitles != null) {
                for (int j = 0; j < arrBtnTitles.size(); j++) {
                    if (arrBtnTitles.get(j).equals(strBtnTag)) {

                        final View.OnClickListener listener = arrBtnListeners.get(j);
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                }
            }
            // Dismissal happens after the listeners run, and only for clicks that passed the time
            // check.
            if (bDismissDialogAfterBtnClick) {
                dismiss();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(bCancelable);
        setContentView(R.layout.dialog_common);

        TextView tvTitleDialog = findViewById(R.id.tvTitleDialog);
        tvTitleDialog.setText(strTitle);
        tvTitleDialog.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        TextView tvDialogInfo = findViewById(R.id.tvDialogInfo);
        tvDialogInfo.setText(strInfo);
        tvDialogInfo.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        LinearLayout llButtons = findViewById(R.id.llButtons);
        // Titles, ids and listeners are read at the same index, so each title needs an id and a
        // listener entry at that position.
        if ((arrBtnTitles != null) && (arrBtnListeners != null)) {
            for (int i = 0; i < arrBtnTitles.size(); i++) {
                @SuppressLint("InflateParams")
                TextView btn = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog, null);
                btn.setText(arrBtnTitles.get(i));
                btn.setTag(arrBtnTitles.get(i));
                btn.setId(arrBtnIds.get(i));
                btn.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
                btn.setOnClickListener(this);

                LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every button, the first included, gets the same left margin from the
                // dialog_btn_margin dimension.
                lpContainer.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
                llButtons.addView(btn, lpContainer);
            }
        }
    }

    /**
     * Builder for {@link CommonDialog}
     */
    public static class DialogBuilder {
        /**
         * By default there is no title, no text and no button, buttons do not dismiss the dialog,
         * and the dialog is not cancelable.
         */
        private String strTitle = null;
        private String strInfo = null;
        private final ArrayList<String> arrBtnTitles = new ArrayList<>();
        private final ArrayList<Integer> arrBtnIDs = new ArrayList<>();
        private final ArrayList<View.OnClickListener> arrBtnListeners = new ArrayList<>();
        private boolean bDismissDialogAfterBtnClick = false;
        private boolean bCancelable = false;

        /**
         * Build dialog
         * @param context Context
         * @return CommonDialog instance
         */
        public CommonDialog build(Context context) {
            return new CommonDialog(context, this);
        }

        /**
         * Set dialog title
         * @param strTitle Title text
         * @return DialogBuilder
         */
        public DialogBuilder withTitle(String strTitle) {
            this.strTitle = strTitle;
            return this;
        }

        /**
         * Set dialog info text
         * @param strInfo Info text
         * @return DialogBuilder
         */
        public DialogBuilder withText(String strInfo) {
            this.strInfo = strInfo;
            return this;
        }

        /**
         * Add button to dialog
         * @param strBtnTitle Button text
         * @param nBtnId Button ID
         * @param btnListener Button click callback
         * @return DialogBuilder
         */
        public DialogBuilder addButton(String strBtnTitle, int nBtnId, View.OnClickListener btnListener) {
            // Appends to all three lists together so that title, id and listener stay at one
            // index. A null listener is allowed and is skipped when clicked.
            arrBtnTitles.add(strBtnTitle);
            arrBtnIDs.add(nBtnId);
            arrBtnListeners.add(btnListener);
            return this;
        }

        /**
         * Set dismiss dialog after button click
         * @param bDismiss Set dismiss dialog
         * @return DialogBuilder
         */
        public DialogBuilder dismissAfterBtnClick(boolean bDismiss) {
            bDismissDialogAfterBtnClick = bDismiss;
            return this;
        }

        /**
         * Set cancelable property
         * @param bCancelable Set cancelable
         * @return DialogBuilder
         */
        public DialogBuilder cancelable(boolean bCancelable) {
            this.bCancelable = bCancelable;
            return this;
        }
    }
}
