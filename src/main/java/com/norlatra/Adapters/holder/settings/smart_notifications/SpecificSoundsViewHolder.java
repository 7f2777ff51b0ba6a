/*
 * Shows one per-sender sound entry. init reads the item's SpecificSound, shows its sender text and
 * displayed sound name, and installs a row click listener. That listener reports the view, the
 * sound and the adapter position to the presenter. Both texts take their color from the dark-mode
 * flag passed to the constructor.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public class SpecificSoundsViewHolder extends BaseSpecificSenderViewHolder {
    private final IBaseSpecificPresenter mPresenter;
    private SpecificSound mSpecificSound;
    private final TextView mSpecificSoundText;
    private final TextView mSoundName;

    public SpecificSoundsViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);
        mPresenter = presenter;
        mSpecificSoundText = itemView.findViewById(R.id.tv_sender);
        mSoundName = itemView.findViewById(R.id.tv_sound_name);

        if (isDarkMode) {
            mSpecificSoundText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
            mSoundName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mSpecificSoundText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
            mSoundName.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    private void notifyItemClick(View item) {
        // The sound and position are read at click time, so the presenter gets the sound from the
        // latest bind. getAdapterPosition returns RecyclerView.NO_POSITION if the holder has no
        // adapter position.
        mPresenter.onModelItemClick(item, mSpecificSound, getAdapterPosition());
    }

    @Override
    public void init(BaseSpecificAdapterItem model) {
        if (model.getSpecificEntity() instanceof SpecificSound) {
            mSpecificSound = (SpecificSound) model.getSpecificEntity();
            mSpecificSoundText.setText(mSpecificSound.getSpecificSender());
            // The stored names "None" and "Default" are matched exactly and shown as localized
            // resource strings. Any other name, including a different casing such as "none", is
            // shown as stored.
            if (mSpecificSound.getSoundDisplayedName().equals("None")) {
                mSoundName.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_none));
            } else if (mSpecificSound.getSoundDisplayedName().equals("Default")) {
                mSoundName.setText(Mail2WorldApplication.getAppContext().getResources().getString(R.string.settings_default));
            } else {
                mSoundName.setText(mSpecificSound.getSoundDisplayedName());
            }

            // The listener is set only when the entity is a SpecificSound, so binding another
            // entity type installs no new click listener.
            itemView.setOnClickListener(view -> notifyItemClick(view));
        }
    }
}
