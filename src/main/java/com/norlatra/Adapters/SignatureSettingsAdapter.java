/*
 * Shows signature settings rows in a RecyclerView, choosing one of four holder layouts from each
 * item's type code and giving every created holder the presenter and the current dark-mode flag.
 * Filling a row is left to the holder's init, which gets the item at that position. The list and
 * the mode are set from outside; replacing the list does not notify the adapter, so rows only
 * redraw when something else triggers a refresh.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.BaseSignatureViewHolder;
import com.norlatra.Adapters.holder.SignatureAccountTitleViewHolder;
import com.norlatra.Adapters.holder.SignatureAutoInsertViewHolder;
import com.norlatra.Adapters.holder.SignatureChangeStateViewHolder;
import com.norlatra.Adapters.holder.SignatureViewHolder;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignatureSettingsAdapter extends RecyclerView.Adapter<BaseSignatureViewHolder> {

    /**
     * Read only in onCreateViewHolder, so a change reaches holders created afterwards while
     * already built rows keep the mode they were made with.
     */
    public boolean isDarkMode = false;

    /**
     * Passed to every holder this adapter creates.
     */
    private final ISignatureSettingsPresenter mPresenter;
    private List<SignatureAdapterItem> mSignaturesList = new ArrayList<>();

    public SignatureSettingsAdapter(ISignatureSettingsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public BaseSignatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from getItemViewType, that is the item's getItemType: 0 change state, 1 auto
        // insert, 2 signature, 3 account title; any other code returns null.
        switch (viewType) {
            case 3:
                return new SignatureAccountTitleViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_title, parent, false),
                        mPresenter, isDarkMode);

            case 2:
                return new SignatureViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature, parent, false),
                        mPresenter, isDarkMode);

            case 1:
                return new SignatureAutoInsertViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_auto_insert, parent, false),
                        mPresenter, isDarkMode);

            case 0:
                return new SignatureChangeStateViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_change_state, parent, false),
                        mPresenter, isDarkMode);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseSignatureViewHolder holder, int position) {
        // The holder was built for this position's type code, so init receives an item of the kind
        // its layout expects.
        holder.init(mSignaturesList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mSignaturesList.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mSignaturesList.size();
    }

    public void setSignaturesList(List<SignatureAdapterItem> signaturesList) {
        // Stored by reference with no notify call.
        mSignaturesList = signaturesList;
    }

    public void setMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }
}
