/*
 * Binds a settings row with two text lines, a switch and a progress wheel. Switch changes and row
 * clicks both go to the shared settings callback with the row's adapter position at that moment.
 * Unlike the checkbox row, a click on the row does not flip the switch, so onCheck follows only
 * changes to the switch's own state. processExtraData restyles the row from optional resource IDs
 * in the item's bundle and shows or hides the progress wheel. It never sets a background, so the
 * row keeps whatever background it already has.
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

public class TwoLineWithSwitchHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView firstLineTextView = null;
    public TextView secondLineTextView = null;
    public ProgressWheel progressWheel = null;
    public SwitchCompat checkSettingSwitch = null;
    public boolean isDarkMode;

    public TwoLineWithSwitchHolder(View itemView, ISettingsAdapterCallback settingsAdapterCallback, boolean isDarkTheme) {
        super(itemView, settingsAdapterCallback);
        isDarkMode = isDarkTheme;

        firstLineTextView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxFirst);
        secondLineTextView = itemView.findViewById(R.id.TextViewSettingsItemTwoLineWithCheckboxSecond);
        progressWheel = itemView.findViewById(R.id.progress);
        checkSettingSwitch = itemView.findViewById(R.id.SwitchSettingsItemTwoLineWithSwitch);
        // The listener sits on the switch, so any change to its checked state reaches
        // onCheckedChanged, whether from a touch or from a setChecked call that changes the state.
        checkSettingSwitch.setOnCheckedChangeListener(this);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            // A change made while the row has no adapter position is not reported, though the
            // switch keeps its new state.
            mSettingsAdapterCallback.onCheck(pos, isChecked, this);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            // Only the click is reported here, and the switch's state is left as it is.
            mSettingsAdapterCallback.onClick(pos, this);
        }
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        // With no bundle nothing is restyled, and the progress wheel keeps the visibility it had
        // from the previous item.
        if (settingsItem.getExtraData() != null) {
            BaseBundle args = settingsItem.getExtraData();

            int leftPadding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            int topPadding, topPaddingAddRes;
            int bottomPadding, bottomPaddingAddRes;

            // The extra resource, when given, is the whole top padding and is not added to the
            // common padding. Without the key the top padding is 0, so only the start padding uses
            // the common dimension.
            topPaddingAddRes = args.getInt("ITEM_ADD_PADDING_TOP", -1);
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
                // The minimum height goes on the inner LinearLayoutSettingsTwoLinesItem rather
                // than on the row itself.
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
                // An explicit color resource gives one flat color. The fallback is a selector
                // color list, dark or light according to isDarkMode.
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
                // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from
                // being scaled a second time.
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            } else {
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = args.getString("ITEM_TEXT_TYPEFACE", null);
            if (textTypeface != null) {
                // Any value under the typeface key selects the medium face, and its text is never
                // read.
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            } else {
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
            }

            // A missing key reads as false, so the wheel is GONE unless the bundle turns it on.
            // GONE, unlike INVISIBLE, also frees the space the wheel would take.
            Boolean showWheel = args.getBoolean("ITEM_SHOW_PROGRESS", false);
            progressWheel.setVisibility(showWheel ? View.VISIBLE : View.GONE);
        }
    }
}
