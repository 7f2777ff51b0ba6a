package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.ui.BaseSpecificAdapterItem;

/**
 * Base of the rows of the specific senders and specific sounds lists.
 */
public abstract class BaseSpecificSenderViewHolder extends RecyclerView.ViewHolder {

    public BaseSpecificSenderViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void init(BaseSpecificAdapterItem model);
}
