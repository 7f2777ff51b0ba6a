/*
 * Shows one signature's name in the settings list and, when the name is tapped, opens that
 * signature for editing through the presenter. init(item) binds the signature and sets the row's
 * clickable and enabled state from the item.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureViewHolder extends BaseSignatureViewHolder {

    private final TextView mSignatureName;
    private Signature mSignature;
    private final ISignatureSettingsPresenter mPresenter;

    @Override
    public void init(SignatureAdapterItem item) {
        init(item.getSignature());
        // A disabled TextView does not perform clicks, so disabling the name here also keeps the
        // edit listener set below from firing.
        itemView.setClickable(item.isEnabled());
        mSignatureName.setEnabled(item.isEnabled());
    }

    public void init(Signature signature) {

        mSignature = signature;
        mSignatureName.setText(signature.getName());
    }

    public SignatureViewHolder(View view, ISignatureSettingsPresenter presenter, boolean isNightMode) {
        super(view);
        mPresenter = presenter;
        mSignatureName = view.findViewById(R.id.tv_signature_name);
        if (isNightMode) mSignatureName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else {
            mSignatureName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        mSignatureName.setOnClickListener(v -> {
            onNameClick(v);
        });
    }

    /**
     * Uses the signature stored by the latest init, so a reused holder edits the row it shows now.
     */
    private void onNameClick(View nameTextView) {
        mPresenter.editSignature(mSignature);
    }
}
