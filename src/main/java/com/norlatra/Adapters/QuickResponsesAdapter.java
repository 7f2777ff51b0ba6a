/*
 * Shows quick responses in a RecyclerView. Each row is inflated from the quick-response item
 * layout and gets a holder that is handed the presenter. Binding passes the row's response and the
 * fixed item width given at construction.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.QuickResponseViewHolder;
import com.norlatra.R;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickResponsesAdapter extends RecyclerView.Adapter<QuickResponseViewHolder> {

    /**
     * setData swaps in the caller's list without notifying, so the caller must call
     * notifyDataSetChanged. A null list would make getItemCount throw.
     */
    private List<QuickResponse> mData = new ArrayList<>();

    private final IQuickReplyPresenter mPresenter;
    private final int mItemWidth;

    public QuickResponsesAdapter(int width, IQuickReplyPresenter iQuickReplyPresenter) {
        mPresenter = iQuickReplyPresenter;
        mItemWidth = width;
    }

    @Override
    public QuickResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_quick_response, parent, false);

        return new QuickResponseViewHolder(view, mPresenter);
    }

    @Override
    public void onBindViewHolder(QuickResponseViewHolder holder, int position) {
        holder.init(mData.get(position));
        // The width is applied on every bind, so recycled holders always end up with the
        // configured width.
        holder.setWidth(mItemWidth);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<QuickResponse> data) {
        mData = data;
    }
}
