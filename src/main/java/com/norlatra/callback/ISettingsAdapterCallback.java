package com.norlatra.callback;

import android.graphics.Typeface;

import com.norlatra.Adapters.holder.settings.ViewHolder;

/**
 * What a settings row holder reports to its adapter: taps and check changes by list position, and
 * the two typefaces the adapter shares with every row.
 */
public interface ISettingsAdapterCallback {

    void onCheck(int position, boolean isChecked, ViewHolder holder);

    void onClick(int position, ViewHolder holder);

    Typeface getRobotoMedium();

    Typeface getRobotoRegular();
}
