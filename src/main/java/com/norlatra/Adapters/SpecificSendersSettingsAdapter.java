/*
 * Shows specific-sender settings rows, choosing one of four holder kinds from each item's type
 * code and giving each the presenter and the current dark-mode flag. setSpecificEntitiesList swaps
 * the list without notifying, while addItem, removeItem and updateItem change the current list in
 * place and send matching per-row notifications. Those three need a mutable list, since List.add
 * and List.remove on an unmodifiable one throw UnsupportedOperationException.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.smart_notifications.AddSpecificSendersViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.BaseSpecificSenderViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSenderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSendersViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSoundsViewHolder;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

import java.util.ArrayList;
import java.util.List;

public class SpecificSendersSettingsAdapter extends RecyclerView.Adapter<BaseSpecificSenderViewHolder> {

    /**
     * Read only when holders are created, so setMode affects only rows built afterwards.
     */
    public boolean isDarkMode = false;

    private final IBaseSpecificPresenter mPresenter;
    private List<BaseSpecificAdapterItem> mSpecificEntitiesList = new ArrayList<>();

    public SpecificSendersSettingsAdapter(IBaseSpecificPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public BaseSpecificSenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from the item's getItemType: 0 change state, 1 sender, 2 add sender, 3 sound;
        // any other code returns null.
        switch (viewType) {
            case 1:
                return new SpecificSendersViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specific_sedner, parent, false),
                        mPresenter, isDarkMode);

            case 2:
                return new AddSpecificSendersViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_specific_sedner, parent, false),
                        mPresenter, isDarkMode);

            case 3:
                return new SpecificSoundsViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specific_sound, parent, false),
                        mPresenter, isDarkMode);

            case 0:
                return new SpecificSenderChangeStateViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_change_state, parent, false),
                        mPresenter, isDarkMode);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseSpecificSenderViewHolder holder, int position) {
        holder.init(mSpecificEntitiesList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mSpecificEntitiesList.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mSpecificEntitiesList.size();
    }

    public void setSpecificEntitiesList(List<BaseSpecificAdapterItem> specificEntitiesList) {
        mSpecificEntitiesList = specificEntitiesList;
    }

    public void setMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    public void addItem(BaseSpecificAdapterItem entity) {
        mSpecificEntitiesList.add(entity);
        // The new item goes last, so its index is size minus one after the add; a list of 3
        // becomes 4 and row 3 is announced.
        notifyItemInserted(mSpecificEntitiesList.size() - 1);
    }

    public void removeItem(int position) {
        // Position must lie in 0 to size minus one or List.remove throws
        // IndexOutOfBoundsException; notifying removal lets later rows shift up by one.
        mSpecificEntitiesList.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(BaseSpecificAdapterItem entity, int position) {
        // Removing then inserting at the same index keeps every other row where it was and the
        // size unchanged, so a change notice fits; for position 2 in a list of 5 the new item
        // stays at index 2.
        mSpecificEntitiesList.remove(position);
        mSpecificEntitiesList.add(position, entity);
        notifyItemChanged(position);
    }
}
