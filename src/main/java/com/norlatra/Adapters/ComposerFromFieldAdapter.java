/*
 * Backs a single-choice list that binds alias rows and account rows into the same two-line layout.
 * The item's view type picks the holder, 0 for an alias and 1 for an account. Each binder reads
 * the address from a different key of the item's extra bundle. Row clicks reach the base adapter's
 * listener only when the base class allows clicks and the holder still has a valid position.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.R;

public class ComposerFromFieldAdapter extends CommonListSingleChoiceDialog.CommonListAdapter<ComposerFromFieldItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 yields no holder, so the item view types supplied by the
        // base class must stay within these two values.
        switch (viewType) {
            case 0: {
                return onCreateAliasVH(parent);
            }
            case 1: {
                return onCreateAccountVH(parent);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts match the holders created above for the same view type; other types are left
        // unbound.
        switch (holder.getItemViewType()) {
            case 0: {
                onBindAliasViewHolder((AliasVH) holder, position);
                break;
            }
            case 1: {
                onBindAccountViewHolder((AccountVH) holder, position);
                break;
            }
        }
    }

    private void onBindAliasViewHolder(AliasVH viewHolder, int position) {
        // getItem comes from the base adapter and is cast to the element type; without an extra
        // bundle the row's text is not changed.
        ComposerFromFieldItem item = (ComposerFromFieldItem) super.getItem(position);
        Bundle bundle = item.getExtraData();
        if (bundle != null) {
            viewHolder.tvFirstLine.setText(bundle.getString("EXTRA_KEY_ALIAS_ADDRESS"));
        }
    }

    private void onBindAccountViewHolder(AccountVH viewHolder, int position) {
        ComposerFromFieldItem item = (ComposerFromFieldItem) super.getItem(position);
        Bundle bundle = item.getExtraData();
        if (bundle != null) {
            // Account rows show the stored account email instead of an alias address.
            viewHolder.tvFirstLine.setText(bundle.getString("EXTRA_KEY_ACCOUNT_EMAIL"));
        }
    }

    private AliasVH onCreateAliasVH(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both holder types inflate the same layout and look up the same tvFirstLine view; they
        // differ only in the bundle key their binder reads.
        View view = inflater.inflate(R.layout.item_composer_chooser_two_lines, parent, false);
        return new AliasVH(view);
    }

    private AccountVH onCreateAccountVH(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_composer_chooser_two_lines, parent, false);
        return new AccountVH(view);
    }

    public class AliasVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFirstLine;

        public AliasVH(View itemView) {
            super(itemView);

            tvFirstLine = null;

            // The whole row is clickable, with this holder as listener, so a click reports the
            // holder's current adapter position.
            itemView.setOnClickListener(this);
            tvFirstLine = itemView.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View v) {
            if (isAllowClick() && getOnItemClickListener() != null) {
                int position = getAdapterPosition();
                // NO_POSITION means the row is no longer placed in the adapter, for example while
                // it is being removed, so the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    getOnItemClickListener().onAllItemClick(v, position);
                }
            }
        }
    }

    public class AccountVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFirstLine;

        public AccountVH(View itemView) {
            super(itemView);

            tvFirstLine = null;

            itemView.setOnClickListener(this);
            tvFirstLine = itemView.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View v) {
            // Same click rules as AliasVH: the base adapter must allow clicks and a listener must
            // be set.
            if (isAllowClick() && getOnItemClickListener() != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    getOnItemClickListener().onAllItemClick(v, position);
                }
            }
        }
    }
}
