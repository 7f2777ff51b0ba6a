/*
 * Binds a single-line settings row with a switch and a progress wheel, styled from the item's
 * extra-data bundle. It reads the same padding, height, color, size and typeface keys as the other
 * one-line rows, plus a flag that shows or hides the wheel, but it leaves the start padding and
 * the background as they are. Switch changes go to the callback's onCheck, while taps on the rest
 * of the row go to its onClick without toggling the switch. With no bundle, no styling step runs.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.BaseBundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class OneLineWithSwitchHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView firstLineTextView = null;
    public ProgressWheel progressWheel = null;
    public SwitchCompat checkSettingSwitch = null;
    public boolean isDarkMode;

    public OneLineWithSwitchHolder(View _itemView, ISettingsAdapterCallback iSettingsAdapterCallback, boolean isDarkMode) {
        super(_itemView, iSettingsAdapterCallback);
        this.isDarkMode = isDarkMode;
        firstLineTextView = _itemView.findViewById(R.id.TextViewSettingsItemOneLineWithSwitchFirst);
        progressWheel = _itemView.findViewById(R.id.progress);
        checkSettingSwitch = _itemView.findViewById(R.id.SwitchSettingsItemOneLineWithSwitch);
        // Because the switch has its own listener, flipping it reports onCheck directly, including
        // when the state is changed from code with setChecked.
        checkSettingSwitch.setOnCheckedChangeListener(this);
        _itemView.setOnClickListener(this);
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        if (settingsItem.getExtraData() != null) {
            BaseBundle baseBundle = settingsItem.getExtraData();

            // Top padding is applied first because the bottom step reuses getPaddingTop. Start and
            // end padding stay as the view already has them.
            int topPadding = baseBundle.getInt("ITEM_ADD_PADDING_TOP", -1);
            if (topPadding != -1) {
                int extraTopPadding = itemView.getContext().getResources().getDimensionPixelSize(topPadding);
                itemView.setPaddingRelative(itemView.getPaddingStart(), extraTopPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else
                itemView.setPaddingRelative(itemView.getPaddingStart(), 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());

            // A missing key sets the bottom padding to 0. For example, a bundle with only a top
            // dimension ends up with that top and no bottom padding.
            int bottomPadding = baseBundle.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (bottomPadding != -1) {
                int extraTopPadding = itemView.getContext().getResources().getDimensionPixelSize(bottomPadding);
                itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), extraTopPadding);
            } else
                itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), 0);

            int height = baseBundle.getInt("ITEM_HEIGHT", -1);

            // The minimum height is set on the inner layout, not on the row view.
            if (height != -1)
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height));
            else
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height));

            // -1 means the key is absent; an explicit color is a single fixed color, not a state
            // selector.
            int colorId = baseBundle.getInt("ITEM_TEXT_COLOR", -1);
            if (colorId != -1)
                firstLineTextView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), colorId));
            else {
                if (isDarkMode)
                    firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
                else
                    firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
            }


            int textSize = baseBundle.getInt("ITEM_TEXT_SIZE", -1);
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX.
            if (textSize != -1)
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            else
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));


            String typeface = baseBundle.getString("ITEM_TEXT_TYPEFACE", null);
            // Any non-null string picks the medium face; its value is not used.
            if (typeface != null)
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            else
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());

            // The wheel stays hidden unless the bundle sets this flag to true, and GONE means it
            // takes no layout space.
            boolean showProgress = baseBundle.getBoolean("ITEM_SHOW_PROGRESS", false);
            progressWheel.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = getAdapterPosition();
        // No report is made while the holder has no adapter position.
        if (position != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onCheck(position, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // The row click is passed on as is; unlike the checkbox row, it does not flip the switch
        // here.
        if (position != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onClick(position, OneLineWithSwitchHolder.this);
        }
    }
}
