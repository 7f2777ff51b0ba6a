/*
 * Shows a switch that chooses whether signatures are shown per account, and forwards each toggle
 * to the presenter, which also updates the list. All setup happens in the constructor, so binding
 * an item changes nothing.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureChangeStateViewHolder extends BaseSignatureViewHolder {


    private final ISignatureSettingsPresenter mPresenter;

    public SignatureChangeStateViewHolder(View view, ISignatureSettingsPresenter presenter, boolean isNightMode) {
        super(view);
        SwitchCompat switchCompat = view.findViewById(R.id.switcher);
        TextView title = view.findViewById(R.id.tv_title);
        if (isNightMode) title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        mPresenter = presenter;
        // The starting value comes from the presenter before the listener is attached, so it is
        // not reported back as a change.
        switchCompat.setChecked(mPresenter.isShowByAccount());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
    }

    @Override
    public void init(SignatureAdapterItem item) {

    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setIsShowByAccountAndUpdateList(isChecked);
    }

    /**
     * Static wrapper that lets outside code call the private toggle handler.
     */
    public static void onCheckedChanged(SignatureChangeStateViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        holder.onCheckedChanged(buttonView, isChecked);
    }
}
