/*
 * Binds a settings section title and styles its text view from whichever keys the item's
 * extra-data bundle holds. Unlike the one-line rows, it has no click handling and applies no
 * defaults, so a property whose key is absent keeps its earlier value. The typeface string is
 * passed on to TypefaceHelper rather than only checked for null.
 */
package com.norlatra.Adapters.holder.settings;

import android.os.BaseBundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.callback.ISettingsAdapterCallback;
import com.norlatra.utils.Log;

public class TitleHolder extends ViewHolder {
    public TextView firstLineTextView = null;

    public TitleHolder(View _itemView, ISettingsAdapterCallback iSettingsAdapterCallback) {
        super(_itemView, iSettingsAdapterCallback);
        firstLineTextView = _itemView.findViewById(R.id.TextViewSettingsItemTitle);
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {
        if (settingsItem.getExtraData() != null) {
            BaseBundle baseBundle = settingsItem.getExtraData();


            // Iterating the bundle's keys means only keys that are present get handled; unknown
            // keys fall through the switch untouched. Each case sets a different property, so the
            // key order does not change the result.
            for (String ex : baseBundle.keySet()) {
                switch (ex){
                    case "ITEM_TEXT_SIZE":
                        int textSize = baseBundle.getInt("ITEM_TEXT_SIZE", -1);
                        if (textSize != -1) {
                            // The log shows the size rounded to whole pixels, while the text
                            // itself uses the unrounded getDimension value.
                            Log.i("ExtraData","ITEM_TEXT_SIZE >>> " + firstLineTextView.getContext().getResources().getDimensionPixelSize(textSize));
                            firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextView.getContext().getResources().getDimension(textSize));
                        }
                        break;
                    case "ITEM_TEXT_TYPEFACE":
                        String typeface = baseBundle.getString("ITEM_TEXT_TYPEFACE", null);
                        if (typeface != null)
                            firstLineTextView.setTypeface(TypefaceHelper.getTypeface(firstLineTextView.getContext(), typeface));
                        break;
                    case "ITEM_HEIGHT":
                        int height = baseBundle.getInt("ITEM_HEIGHT", -1);
                        // A key that is present but holds -1 is skipped, the same as an absent
                        // one.
                        if (height != -1)
                            itemView.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelSize(height));
                        break;
                    case "ITEM_BACKGROUND":
                        int background = baseBundle.getInt("ITEM_BACKGROUND", -1);
                        if (background != -1)
                            itemView.setBackgroundResource(background);
                        break;

                    case "ITEM_TEXT_COLOR":
                        int color = baseBundle.getInt("ITEM_TEXT_COLOR", -1);
                        if (color != -1)
                            firstLineTextView.setTextColor(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), color));
                        break;
                }
            }



        }
    }

}
