package com.norlatra.Adapters.holder.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.callback.ISettingsAdapterCallback;

/**
 * Base of every settings row holder: keeps the adapter callback the row reports to.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder implements SettingsListAdapter.IExtraDataProcessor {

    protected ISettingsAdapterCallback mSettingsAdapterCallback;

    public ViewHolder(View itemView, ISettingsAdapterCallback settingsAdapterCallback) {
        super(itemView);
        mSettingsAdapterCallback = settingsAdapterCallback;
    }
}
