/*
 * Binds a single-line settings row and styles it from the item's optional extra-data bundle, using
 * a fixed resource for each key that is missing. Every style property is reset on each call,
 * either to the bundle's value or to its default, so a recycled row carries nothing over from the
 * item it showed before. Taps on the whole row are passed to the settings callback with the row's
 * adapter position.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class OneLineHolder extends ViewHolder implements View.OnClickListener {
    public TextView firstLineTextView = null;
    /**
     * Picks between the dark and light text color selectors, but only when the bundle gives no
     * explicit text color.
     */
    public boolean isDarkMode;

    public OneLineHolder(View _itemView, ISettingsAdapterCallback iSettingsAdapterCallback, boolean isDarkMode) {
        super(_itemView, iSettingsAdapterCallback);
        this.isDarkMode = isDarkMode;
        firstLineTextView = _itemView.findViewById(R.id.TextViewSettingsOneLineItemFirst);
        _itemView.setOnClickListener(this);
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        // With no extra data every key is treated as absent, so the view falls back to its
        // defaults.
        {
            BaseBundle baseBundle = settingsItem.getExtraData() != null ? settingsItem.getExtraData() : new Bundle();
            // Start padding is always reset to this common value, while end padding is kept from
            // the view.
            int defaultpadding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_settings_item_common_padding);

            // -1 marks a missing key for every integer lookup below; any other value is used as a
            // resource id.
            int background = baseBundle.getInt("ITEM_BACKGROUND", -1);
            if (background != -1)
                itemView.setBackgroundResource(background);
            else
                itemView.setBackgroundResource(R.drawable.settings_item_bg_selector);

            // Top padding is written before the bottom step because that step reads getPaddingTop
            // back. For example, a bundle with only a top dimension gives a top equal to that
            // dimension in pixels and a bottom of 0.
            int topPadding = baseBundle.getInt("ITEM_ADD_PADDING_TOP", -1);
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

            if (height != -1)
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height));
            else
                itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_settings_item_one_lines_height));

            // An explicit color resolves to a single color, so unlike the default selectors it
            // does not change with the view's state.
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
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it a second time.
            if (textSize != -1)
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
            else
                firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(R.dimen.activity_settings_item_first_line_text_size));


            // Only presence matters here: any non-null string picks the medium face, and its
            // content is not read.
            String typeface = baseBundle.getString("ITEM_TEXT_TYPEFACE", null);
            if (typeface != null)
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoMedium());
            else
                firstLineTextView.setTypeface(mSettingsAdapterCallback.getRobotoRegular());
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Clicks made while the holder has no adapter position, such as after its item was
        // removed, are ignored.
        if (position != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onClick(position, OneLineHolder.this);
        }
    }

}
