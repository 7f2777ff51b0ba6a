/*
 * Renders an account heading row in the signature settings list, with an add button that asks the
 * presenter to create a signature for the item's member id. The text color is chosen once, at
 * construction, from the night-mode flag, while init restyles, retitles and rewires the add button
 * on every bind.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

public class SignatureAccountTitleViewHolder extends BaseSignatureViewHolder {

    private final TextView mTitleTextView;
    private final ISignatureSettingsPresenter mPresenter;

    @Override
    public void init(SignatureAdapterItem item) {
        // Runs on every bind, so the typeface is applied again each time the holder is reused.
        TypefaceHelper.applyTypefaceForViews(itemView, "fonts/roboto-medium.ttf", R.id.tv_item_signature_title, R.id.tv_item_signature_add_button);
        init(item.getAccountName());
        // Each bind sets a new listener that captures the current item, so a reused holder creates
        // the signature for the account it shows now, not an earlier one.
        itemView.findViewById(R.id.tv_item_signature_add_button).setOnClickListener(v -> onAddButtonClick(item, v));
        // INVISIBLE rather than GONE keeps the button's space in the layout when the item is
        // disabled.
        itemView.findViewById(R.id.tv_item_signature_add_button).setVisibility(item.isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    private void init(String title) {
        mTitleTextView.setText(title);
    }

    public SignatureAccountTitleViewHolder(View view, ISignatureSettingsPresenter presenter, boolean isNightMode) {
        super(view);
        mTitleTextView = view.findViewById(R.id.tv_item_signature_title);
        if (isNightMode) mTitleTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else {
            mTitleTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        mPresenter = presenter;
    }

    private void onAddButtonClick(SignatureAdapterItem item, View view) {
        if (mPresenter != null) {
            mPresenter.createSignature(item.getMemberId());
        }
    }

    /**
     * Static entry point that runs the same private handler from outside the class.
     */
    public static void onAddButtonClick(SignatureAccountTitleViewHolder holder, SignatureAdapterItem item, View view) {
        holder.onAddButtonClick(item, view);
    }
}
