/*
 * Lists snooze choices for a dialog using one row layout for every item. Each row's holder
 * receives its item and the dialog listener in init, so taps are handled there rather than in this
 * adapter. The list given to the constructor is kept as given and never replaced.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.SnoozeViewHolder;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;

import java.util.List;

public class SnoozeAdapter extends RecyclerView.Adapter<SnoozeViewHolder> {

    private final SnoozeDialog.Listener dialogListener;

    private final List<SnoozeDialogItem> listStorage;

    public SnoozeAdapter(List<SnoozeDialogItem> customizedListView, SnoozeDialog.Listener listener) {
        this.listStorage = customizedListView;
        this.dialogListener = listener;
    }

    @Override
    public SnoozeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;

        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_buttom, parent, false);
        return new SnoozeViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SnoozeViewHolder viewHolder, int position) {
        viewHolder.init(listStorage.get(position), dialogListener);
    }

    @Override
    public int getItemCount() {
        return listStorage.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
}
