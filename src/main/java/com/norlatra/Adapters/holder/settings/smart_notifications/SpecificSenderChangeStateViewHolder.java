/*
 * Builds the switch header shared by the sender and sound lists. The title depends on whether the
 * presenter is a SpecificSoundsPresenter, and the switch starts from isEnableFromSpecificSenders
 * and reports changes through setIsEnableFromSpecificSenders. Because all setup is in the
 * constructor and init is empty, rebinding never refreshes the switch from the presenter.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_sound.SpecificSoundsPresenter;

public class SpecificSenderChangeStateViewHolder extends BaseSpecificSenderViewHolder {
    public SpecificSenderChangeStateViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);

        SwitchCompat mSwitcher = itemView.findViewById(R.id.switcher);
        TextView title = itemView.findViewById(R.id.tv_title);

        // Any other presenter type gets the generic notifications-from-sender title.
        if (presenter instanceof SpecificSoundsPresenter) {
            title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_sound));
        } else {
            title.setText(itemView.getContext().getString(R.string.list_of_specific_senders_settings_activity_notifications_from_specific_sender));
        }

        if (isDarkMode) {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        // The value is set before the listener is attached, so the starting state is not echoed
        // back to the presenter.
        mSwitcher.setChecked(presenter.isEnableFromSpecificSenders());
        mSwitcher.setOnCheckedChangeListener((compoundButton, isChecked) ->
                applyEnableFromSpecificSenders(presenter, compoundButton, isChecked));
    }

    private static void applyEnableFromSpecificSenders(IBaseSpecificPresenter presenter, CompoundButton compoundButton, boolean isChecked) {
        presenter.setIsEnableFromSpecificSenders(isChecked);
    }

    /**
     * Nothing to bind, since the row carries no per-item data.
     */
    @Override
    public void init(BaseSpecificAdapterItem model) {
    }

    /**
     * Static route into the same path as the switch listener; the button argument is not read.
     */
    public static void onEnableFromSpecificSendersChanged(IBaseSpecificPresenter presenter, CompoundButton compoundButton, boolean isChecked) {
        applyEnableFromSpecificSenders(presenter, compoundButton, isChecked);
    }
}
