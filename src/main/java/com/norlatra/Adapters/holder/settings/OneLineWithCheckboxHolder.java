/*
 * Binds a single-line settings row with a checkbox and styles it from the item's extra-data
 * bundle, using the same keys and defaults as the plain one-line row. A tap anywhere on the row
 * flips the checkbox. The checkbox's change listener then reports the new state to the settings
 * callback, so row taps and direct checkbox taps reach the callback by one path. Styling runs only
 * when a bundle is present; with no bundle the views are left as they are.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.BaseBundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class OneLineWithCheckboxHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TextView firstLineTextView = null;
    public CheckBox checkSettingCheckBox = null;
    public boolean isDarkMode;

    public OneLineWithCheckboxHolder(View _itemView, ISettingsAdapterCallback iSettingsAdapterCallback, boolean isDarkMode) {
        super(_itemView, iSettingsAdapterCallback);
        this.isDarkMode = isDarkMode;
        firstLineTextView = _itemView.findViewById(R.id.TextViewSettingsItemOneLineWithCheckboxFirst);
        checkSettingCheckBox = _itemView.findViewById(R.id.CheckBoxSettingsItemOneLineWithCheckbox);
        // The listener also fires when code calls setChecked and the state changes, so any
        // programmatic change to the box is reported to the callback as well.
        checkSettingCheckBox.setOnCheckedChangeListener(this);
        _itemView.setOnClickListener(this);

    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        if (settingsItem.getExtraData() != null) {
            BaseBundle baseBundle = settingsItem.getExtraData();
            // Start padding is reset to the common value on every call; end padding is kept.
            int defaultpadding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);

            int background = baseBundle.getInt("ITEM_BACKGROUND", -1);
            if (background != -1)
                itemView.setBackgroundResource(background);
            else
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);

            int topPadding = baseBundle.getInt("ITEM_ADD_PADDING_TOP", -1);
            // Top is set before bottom because the bottom step keeps whatever getPaddingTop
            // returns. A missing key sets that side to zero.
            if (topPadding != -1) {
                int extraTopPadding = itemView.getContext().getResources().getDimensionPixelSize(topPadding);
                itemView.setPaddingRelative(defaultpadding, extraTopPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else
                itemView.setPaddingRelative(defaultpadding, 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());

            int bottomPadding = baseBundle.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (bottomPadding != -1) {
                int extraTopPadding = itemView.getContext().getResources().getDimensionPixelSize(bottomPadding);
                itemView.setPaddingRelative(defaultpadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), extraTopPadding);
            } else
                itemView.setPaddingRelative(defaultpadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), 0);

            int height = baseBundle.getInt("ITEM_HEIGHT", -1);

            // The minimum height goes on the inner layout rather than on the row itself. Its
            // default comes from the switch-row height dimension.
            if (height != -1)
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height));
            else
                itemView.findViewById(R.id.LinearLayoutSettingsTwoLinesItem).setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height));

            int colorId = baseBundle.getInt("ITEM_TEXT_COLOR", -1);
            // A given color id resolves to one fixed color, which replaces the state-dependent
            // default selector.
            if (colorId != -1)
                firstLineTextView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), colorId));
            else {
                if (isDarkMode)
                    firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
                else
                    firstLineTextView.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
            }
            int textSize = baseBundle.getInt("ITEM_TEXT_SIZE", -1);
            // The dimension comes back in pixels, hence COMPLEX_UNIT_PX.
            if (textSize != -1)
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            else
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));


            String typeface = baseBundle.getString("ITEM_TEXT_TYPEFACE", null);
            // Any non-null string selects the medium face; the string's value is not examined.
            if (typeface != null)
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            else
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = getAdapterPosition();
        // Changes made while the holder has no adapter position are not reported.
        if (position != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onCheck(position, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // The click only toggles the box; the onCheckedChanged call that follows is what notifies
        // the callback. Nothing changes when there is no adapter position.
        if (position != RecyclerView.NO_POSITION) {
            checkSettingCheckBox.setChecked(!checkSettingCheckBox.isChecked());
        }
    }
}
