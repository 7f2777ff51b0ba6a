/*
 * Binds the input row where a sender address or domain is typed. Pressing Enter or the D-pad
 * center key trims the text and strips separator characters, then passes the result, the row's
 * model and a result listener to the presenter. When the presenter reports true through that
 * listener, the field is cleared; a false result leaves the typed text for editing. Text color
 * follows the dark-mode flag passed to the constructor.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.R;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public class AddSpecificSendersViewHolder extends BaseSpecificSenderViewHolder {
    private final IBaseSpecificPresenter mPresenter;
    private final EditText mAddSpecificSendersET;

    /**
     * The presenter calls this after clickEnterButton; only a true result empties the field.
     */
    private final OnResultListener mVerificationResultListener = new OnResultListener() {
        @Override
        public void onResult(boolean result) {
            if (mAddSpecificSendersET != null && result) {
                mAddSpecificSendersET.setText("");
            }
        }
    };

    public AddSpecificSendersViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);
        mPresenter = presenter;
        mAddSpecificSendersET = itemView.findViewById(R.id.et_add_domain_or_email);
        if (isDarkMode) {
            mAddSpecificSendersET.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mAddSpecificSendersET.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    @Override
    public void init(BaseSpecificAdapterItem model) {
        // A model that is not a SpecificSenderAdapterItem installs no new key listener, so any
        // listener from an earlier bind stays in place.
        if (model instanceof SpecificSenderAdapterItem) {
            final SpecificSenderAdapterItem senderModel = (SpecificSenderAdapterItem) model;
            mAddSpecificSendersET.setOnKeyListener((v, keyCode, event) -> {
                // Only the down event is handled, so one key press submits once. Returning true
                // consumes that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        SpannableStringBuilder sender = new SpannableStringBuilder(mAddSpecificSendersET.getText().toString().trim());
                        // Strip invisible separator characters from the input
                        int i = 0;
                        // The index advances only when nothing was removed, because a deletion
                        // shifts the next character into position i. Example: a, two separators, b
                        // (length 4) removes at index 1 twice, leaving length 2, then steps past
                        // b, giving "ab".
                        while (i < sender.length()) {
                            if (sender.charAt(i) == '\u2063') {
                                sender.replace(i, i + 1, "");
                            } else {
                                i++;
                            }
                        }
                        mPresenter.clickEnterButton(sender.toString(), senderModel, mVerificationResultListener);
                        return true;
                    }
                }
                return false;
            });
        }
    }
}
