/*
 * Drives a RecyclerView of folder checkbox rows plus a switch row. The item at each position
 * supplies its view type, and onCreateViewHolder maps that type to a holder built with the
 * presenter and the current dark-mode flag. onBindViewHolder then hands each folder holder its row
 * item. setMode must run before any holder is created, because each holder applies its colors only
 * in its constructor.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderViewHolder;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceCheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ISpecificFolderPresenter mPresenter;
    private ArrayList<MultiCheckboxAdapterItem> mItemList = new ArrayList<>();
    public boolean isDarkMode = false;

    public MultiChoiceCheckboxAdapter(ISpecificFolderPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // Type 111 needs no binding, because its holder reads its switch state from the
            // presenter when it is built.
            case 111:
                break;
            case 112:
                ((SpecificFolderViewHolder) holder).init(mItemList.get(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 111: {
                return new SpecificFolderChangeStateViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_settings_change_state, parent, false), mPresenter, isDarkMode);
            }
            case 112: {
                return new SpecificFolderViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_specific_folder, parent, false), mPresenter, isDarkMode);
            }
        }

        // View types other than 111 and 112 get no holder here.
        return null;
    }

    public void setData(List<MultiCheckboxAdapterItem> list) {
        // The list is copied, so later adds or removes on the caller's list don't change the
        // adapter's count. The item objects themselves are shared, so checkbox toggles also update
        // the caller's items.
        mItemList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }
}
