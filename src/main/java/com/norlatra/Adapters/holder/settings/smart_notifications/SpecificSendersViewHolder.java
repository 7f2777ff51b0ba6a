/*
 * Shows one saved sender and lets its dots icon remove it. init stores the item's SpecificSender
 * and shows its text. A tap on the dots asks the presenter to remove that sender at the holder's
 * current adapter position.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_senders.ISpecificSendersPresenter;

public class SpecificSendersViewHolder extends BaseSpecificSenderViewHolder {
    private SpecificSender mSpecificSender;

    private final TextView mSpecificSenderText;

    public SpecificSendersViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);

        // The lambda captures the presenter given at construction, so removal uses that presenter
        // no matter what is bound later.
        itemView.findViewById(R.id.iv_specific_sender_dots).setOnClickListener(view -> removeSender(presenter, view));
        mSpecificSenderText = itemView.findViewById(R.id.tv_signature_name);
        if (isDarkMode) {
            mSpecificSenderText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mSpecificSenderText.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    private void removeSender(IBaseSpecificPresenter presenter, View dots) {
        // Removal runs only for presenters implementing ISpecificSendersPresenter; other presenter
        // types ignore the tap. NO_POSITION is skipped so a tap while the holder has no adapter
        // position passes no position to the presenter.
        if (presenter instanceof ISpecificSendersPresenter && getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((ISpecificSendersPresenter) presenter).removeSpecificSender(mSpecificSender, getAdapterPosition());
        }
    }

    @Override
    public void init(BaseSpecificAdapterItem model) {
        // When the entity is another type, the stored sender and the shown text stay as they were
        // after the last bind.
        if (model.getSpecificEntity() instanceof SpecificSender) {
            mSpecificSender = (SpecificSender) model.getSpecificEntity();
            mSpecificSenderText.setText(mSpecificSender.getSpecificSender());
        }
    }

    /**
     * Static route into the same removal logic as the dots listener; the view argument is not
     * read.
     */
    public static void onDotsClicked(SpecificSendersViewHolder holder, IBaseSpecificPresenter presenter, View dots) {
        holder.removeSender(presenter, dots);
    }
}
