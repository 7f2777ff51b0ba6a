/*
 * Base for signature list rows; each subclass binds its own views from a SignatureAdapterItem
 * through init.
 */
package com.norlatra.Adapters.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.ui.SignatureAdapterItem;

public abstract class BaseSignatureViewHolder extends RecyclerView.ViewHolder {

    public BaseSignatureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void init(SignatureAdapterItem item);
}
