/*
 * Binds an image row of the settings list: it looks up the image view, turns any tap on the row
 * into a position-based click for the shared settings callback, and applies no extra data.
 */
package com.norlatra.Adapters.holder.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.callback.ISettingsAdapterCallback;

public class ImageHolder extends ViewHolder implements View.OnClickListener {
    public ImageView imageView = null;

    public ImageHolder(View _itemView, ISettingsAdapterCallback iSettingsAdapterCallback) {
        super(_itemView, iSettingsAdapterCallback);
        imageView = _itemView.findViewById(R.id.item_setting_image_imageview);
        _itemView.setOnClickListener(this);
    }

    @Override
    public void processExtraData(SettingsItem settingsItem) {

    }


    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Taps that arrive while the holder has no adapter position are dropped, so the callback
        // only gets a real row index.
        if (position != RecyclerView.NO_POSITION) {
            mSettingsAdapterCallback.onClick(position, ImageHolder.this);
        }
    }
}
