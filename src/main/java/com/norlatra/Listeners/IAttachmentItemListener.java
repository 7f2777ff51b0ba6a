/*
 * Declares the four actions an attachment row can raise. Each callback receives the adapter, the
 * row's view holder and the attachment, so the handler can update or refresh that exact row.
 */
package com.norlatra.Listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;

/**
 * Actions on one item of an attachments list.
 */
public interface IAttachmentItemListener {
    void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment);

    void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment);

    void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment);

    void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment);
}
