/*
 * Binds a settings row that has two text lines. The constructor finds the two TextViews and makes
 * the whole row the click target. Each click is passed to the shared settings callback with the
 * row's adapter position at that moment. processExtraData restyles the row from optional resource
 * IDs in the item's bundle, and each lookup falls back to a fixed dimension, a selector background
 * or a color that depends on the theme. Only the first line's color, size and typeface are set
 * here.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.BaseBundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class TwoLineHolder extends ViewHolder implements View.OnClickListener {

    public TextView firstLineTextView = null;
    public TextView secondLineTextView = null;
    public boolean isDarkMode;

    public TwoLineHolder(View itemView, ISettingsAdapterCallback settingsAdapterCallback, boolean isDarkTheme) {
        super(itemView, settingsAdapterCallback);
        isDarkMode = isDarkTheme;

        firstLineTextView = itemView.findViewById(R.id.TextViewSettingsTwoLinesItemFirst);
        secondLineTextView = itemView.findViewById(R.id.TextViewSettingsTwoLinesItemSecond);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read when the click happens, so it stays right after items move. It is
        // NO_POSITION while the row is being removed or the adapter has changed since the last
        // layout, and clicks at that time are dropped.
        int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onClick(pos, this);
        }
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        // With no bundle nothing is changed, so a recycled row keeps the background, padding and
        // text styling that the previous item left on it.
        if (settingsItem.getExtraData() != null) {
            BaseBundle args = settingsItem.getExtraData();

            // getDimensionPixelOffset cuts the start padding down to whole pixels. The top and
            // bottom paddings below use getDimensionPixelSize, which rounds instead and keeps any
            // non-zero size at one pixel or more.
            int leftPadding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);
            int topPadding, topPaddingAddRes;
            int bottomPadding, bottomPaddingAddRes;

            // Every lookup uses -1 as its default for a missing key. A key counts as set only when
            // it holds some other value, and that value is used as a resource ID.
            int background = args.getInt("ITEM_BACKGROUND", -1);
            if (background != -1) {
                itemView.setBackgroundResource(background);
            } else {
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);
            }

            topPaddingAddRes = args.getInt("ITEM_ADD_PADDING_TOP", -1);
            // Top padding is the common padding plus an optional extra. With a common dimension of
            // 16px and an extra of 8px the top becomes 24px, and without the key it stays at 16px.
            topPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            if (topPaddingAddRes != -1) {
                topPadding = topPadding + itemView.getContext().getResources().getDimensionPixelSize(topPaddingAddRes);
                itemView.setPaddingRelative(leftPadding, topPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            } else {
                itemView.setPaddingRelative(leftPadding, topPadding, itemView.getPaddingEnd(), itemView.getPaddingBottom());
            }
            bottomPaddingAddRes = args.getInt("ITEM_ADD_PADDING_BOTTOM", -1);
            bottomPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_common_padding);
            if (bottomPaddingAddRes != -1) {
                bottomPadding = bottomPadding + itemView.getContext().getResources().getDimensionPixelSize(bottomPaddingAddRes);
                // Bottom padding is set after top and reads getPaddingTop back, so the top value
                // set just before is kept. End padding is carried over unchanged in both calls.
                itemView.setPaddingRelative(leftPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), bottomPadding);
            } else {
                itemView.setPaddingRelative(leftPadding, itemView.getPaddingTop(), itemView.getPaddingEnd(), bottomPadding);
            }

            int height = args.getInt("ITEM_HEIGHT", -1);
            if (height != -1) {
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height));
            } else {
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_two_lines_height));
            }

            int textColor = args.getInt("ITEM_TEXT_COLOR", -1);
            if (textColor != -1) {
                // An explicit color resource is resolved into a single flat color. The fallbacks
                // instead supply a selector ColorStateList, chosen by isDarkMode.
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
                // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX.
                // The default sp unit would scale the value a second time.
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            } else {
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));
            }

            String textTypeface = args.getString("ITEM_TEXT_TYPEFACE", null);
            // Only whether the typeface key is present matters. Its string content is ignored, and
            // any value picks the medium face.
            if (textTypeface != null) {
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            } else {
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
            }
        }
    }
}
