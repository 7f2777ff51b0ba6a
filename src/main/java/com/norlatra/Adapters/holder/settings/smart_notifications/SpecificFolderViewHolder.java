/*
 * Binds one folder row of the checkbox list to its MultiCheckboxAdapterItem. init copies the text,
 * checked and enabled state into the views, and user changes flow back into the item and to the
 * presenter's check method. A tap anywhere on the row toggles the box, which goes through the same
 * checked-change path as a tap on the box itself.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

public class SpecificFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private final ISpecificFolderPresenter mPresenter;
    private MultiCheckboxAdapterItem mItem;

    /**
     * Displays folder name
     */
    private TextView mFirstLineTextView = null;
    /**
     * Check box.
     */
    private CheckBox mItemCheckBox = null;

    public SpecificFolderViewHolder(View itemView, ISpecificFolderPresenter presenter, boolean isDarkMode) {
        super(itemView);
        mPresenter = presenter;
        mFirstLineTextView = itemView.findViewById(R.id.tv_folder_name_specific_folder_item);
        mItemCheckBox = itemView.findViewById(R.id.cb_specific_folder_item);
        if (isDarkMode) {
            mFirstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mFirstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
        itemView.setOnClickListener(this);
    }

    public void init(MultiCheckboxAdapterItem item) {
        mItem = item;
        mFirstLineTextView.setText(item.getItemFirstLineText());
        // The listener is detached while the bound item's state is applied. This stops a recycled
        // holder from reporting the new item's stored value to the presenter as if it were a user
        // change.
        mItemCheckBox.setOnCheckedChangeListener(null);
        mItemCheckBox.setChecked(item.isChecked());
        // A disabled item makes the box unclickable and disables the row view.
        mItemCheckBox.setClickable(item.isEnabled());
        itemView.setEnabled(item.isEnabled());
        mItemCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        mItem.setChecked(isChecked);
        // One is subtracted so the presenter's index skips a single leading row; for example,
        // adapter position 3 reaches the presenter as index 2.
        mPresenter.check(getAdapterPosition() - 1, isChecked);
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION is skipped so taps while the holder has no adapter position change nothing.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            // setChecked fires onCheckedChanged, which updates the item and notifies the
            // presenter; the next line then writes the same value to the item.
            mItemCheckBox.setChecked(!mItemCheckBox.isChecked());
            mItem.setChecked(mItemCheckBox.isChecked());
        }
    }
}
