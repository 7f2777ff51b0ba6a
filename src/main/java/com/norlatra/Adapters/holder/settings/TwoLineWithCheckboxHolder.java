/*
 * Binds a settings row with two text lines and a checkbox, and passes both clicks and check
 * changes to the shared settings callback with the row's adapter position at that moment. A click
 * on the row reports onClick and then flips the checkbox, and that flip reports onCheck, so one
 * tap gives both callbacks in that order. processExtraData restyles the row from optional resource
 * IDs in the item's bundle. Its top and bottom padding fall back to zero, and its minimum height
 * goes on an inner layout rather than on the row.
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

public class TwoLineWithCheckboxHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView firstLineTextView = null;
    public TextView secondLineTextView = null;
    public CheckBox checkSettingCheckBox = null;
    public boolean isDarkMode;

    public TwoLineWithCheckboxHolder(View itemView, ISettingsAdapterCallback settingsAdapterCallback, boolean isDarkTheme) {
        super(itemView, settingsAdapterCallback);

        isDarkMode = isDarkTheme;

        firstLineTextView = itemView.findViewById(R.id.TextViewSettingsItemOneLineWithCheckboxFirst);
        secondLineTextView = itemView.findViewById(R.id.TextViewSettingsItemOneLineWithCheckboxSecond);
        checkSettingCheckBox = itemView.findViewById(R.id.CheckBoxSettingsItemOneLineWithCheckbox);
        // The listener sits on the checkbox itself, so onCheckedChanged runs on every change of
        // its checked state. That covers a direct touch, the toggle in onClick and any other
        // setChecked call that changes the state.
        checkSettingCheckBox.setOnCheckedChangeListener(this);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            // A change made while the row has no adapter position is not reported, but the
            // checkbox keeps its new state.
            mSettingsAdapterCallback.onCheck(pos, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onClick(pos, this);
        }
        // The toggle runs even when the position check above fails, and onCheckedChanged then
        // drops its own report for the same reason. For example, a tap on an unchecked row at
        // position 3 calls onClick(3, this) and then onCheck(3, true, this).
        checkSettingCheckBox.setChecked(!checkSettingCheckBox.isChecked());
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        // With no bundle nothing is restyled, so a recycled row keeps the styling of the item it
        // showed before.
        if (settingsItem.getExtraData() != null) {
            BaseBundle args = settingsItem.getExtraData();

            int leftPadding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            int topPadding, topPaddingAddRes;
            int bottomPadding, bottomPaddingAddRes;

            // Each key is read with -1 as the missing-key default. Any other value is used as a
            // resource ID.
            int background = args.getInt("ITEM_BACKGROUND", -1);
            if (background != -1) {
                itemView.setBackgroundResource(background);
            } else {
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }

            topPaddingAddRes = args.getInt("ITEM_ADD_PADDING_TOP", -1);
            // Here the extra resource is the whole top padding, not an addition to the common
            // padding. A missing key sets the top padding to 0.
            if (topPaddingAddRes != -1) {
                topPadding = itemView.getContext().getResources().getDimensionPixelSize(topPaddingAddRes);
                itemView.setPaddingRelative(leftPadding, topPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else {
                itemView.setPaddingRelative(leftPadding, 0, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            }
            bottomPaddingAddRes = args.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            if (bottomPaddingAddRes != -1) {
                bottomPadding = itemView.getContext().getResources().getDimensionPixelSize(bottomPaddingAddRes);
                // Bottom padding is set after top and reads getPaddingTop back, so the top value
                // just applied is kept.
                itemView.setPaddingRelative(leftPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), bottomPadding);
            } else {
                itemView.setPaddingRelative(leftPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), 0);
            }

            int height = args.getInt("ITEM_HEIGHT", -1);
            if (height != -1) {
                // The minimum height is set on the inner LinearLayoutSettingsTwoLinesItem, not on
                // the row, and it falls back to the one_lines_with_switch height dimension.
                itemView
                        .findViewById(R.id.LinearLayoutSettingsTwoLinesItem)
                        .setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height)
                        );
            } else {
                itemView
                        .findViewById(R.id.LinearLayoutSettingsTwoLinesItem)
                        .setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_with_switch_height));
            }

            int textColor = args.getInt("ITEM_TEXT_COLOR", -1);
            if (textColor != -1) {
                // An explicit color resource gives one flat color. Without it, isDarkMode picks
                // between two selector color lists.
                firstLineTextView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), textColor));
            } else {
                if (isDarkMode) {
                    firstLineTextView.setTextColor(
                            ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(),
                                    R.color.setting_item_first_line_text_color_selector_dark)
                    );
                } else {
                    firstLineTextView.setTextColor(
                            ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(),
                                    R.color.setting_item_first_line_text_color_selector)
                    );
                }
            }

            int textSize = args.getInt("ITEM_TEXT_SIZE", -1);
            if (textSize != -1) {
                // getDimension returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
                // again as sp.
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            } else {
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = args.getString("ITEM_TEXT_TYPEFACE", null);
            // Only whether the typeface key is present counts. Any string picks the medium face,
            // and without the key the regular face is used.
            if (textTypeface != null) {
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            } else {
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
            }
        }
    }
}
