/*
 * Shows the auto-insert signatures checkbox and writes every change of it to the presenter. The
 * checked state is read from the presenter once, in the constructor, and a tap on the checkbox or
 * on its surrounding row ends in the same change listener.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureAutoInsertViewHolder extends BaseSignatureViewHolder {


    private final RelativeLayout mRlAutoInsertChecker;
    private final CheckBox mCheckBox;
    private final ISignatureSettingsPresenter mPresenter;


    public SignatureAutoInsertViewHolder(View view, ISignatureSettingsPresenter presenter, boolean isNightMode) {
        super(view);
        mPresenter = presenter;
        mRlAutoInsertChecker = view.findViewById(R.id.rl_auto_insert_checker_holder);
        mCheckBox = view.findViewById(R.id.cb_auto_insert_signatures);
        // The presenter must be non-null here, and setting the state before the listener is
        // attached keeps this first sync from being sent back to the presenter as a change.
        mCheckBox.setChecked(presenter.isAutoInsert());
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
        TextView title = view.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        if (isNightMode) title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    @Override
    public void init(SignatureAdapterItem item) {
        // Rebinding only sets the row listener again; the checked state is not refreshed from the
        // item.
        mRlAutoInsertChecker.setOnClickListener(v -> onRowClick(v));
    }

    private void onRowClick(View view) {
        // Toggling the checkbox fires its change listener, so a row tap reaches the presenter
        // through that path rather than by a direct call.
        mCheckBox.setChecked(!mCheckBox.isChecked());
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setIsSignatureAutoInsert(isChecked);
    }

    /**
     * Lets code outside the class drive the same handler.
     */
    public static void onCheckedChanged(SignatureAutoInsertViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        holder.onCheckedChanged(buttonView, isChecked);
    }
}
