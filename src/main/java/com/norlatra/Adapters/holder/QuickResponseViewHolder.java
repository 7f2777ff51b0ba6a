/*
 * Shows one quick response as tappable text and hands the bound response to the quick-reply
 * presenter when its row is tapped; init binds the data and setWidth bounds the text width from a
 * width the caller gives.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

public class QuickResponseViewHolder extends RecyclerView.ViewHolder {
    private final TextView mResponseTextView;
    private QuickResponse mQuickResponse;
    private final IQuickReplyPresenter mPresenter;

    public QuickResponseViewHolder(View view, IQuickReplyPresenter presenter) {
        super(view);
        mPresenter = presenter;
        mResponseTextView = view.findViewById(R.id.tv_quick_responce);
        ((RelativeLayout) view.findViewById(R.id.rl_quick_responce)).setOnClickListener(v -> onResponseClick(v));
    }

    /**
     * Taps do nothing until init has bound a response, and also when no presenter was given.
     */
    private void onResponseClick(View v) {
        if (mPresenter != null && mQuickResponse != null)
            mPresenter.applyQuickResponse(mQuickResponse);
    }

    public void init(QuickResponse response) {
        mQuickResponse = response;
        mResponseTextView.setText(response.getText());
    }

    /**
     * The text may grow to half and shrink to a quarter of the given width, with integer division
     * rounding down: 801 gives a max of 400 and a min of 200.
     */
    public void setWidth(int width) {
        mResponseTextView.setMaxWidth(width / 2);
        mResponseTextView.setMinWidth(width / 4);
    }
}
