package com.norlatra.callback;

import android.view.View;

/**
 * Click of a message row, passed from MessageViewHolder to its adapter.
 */
public interface IMessageViewHolderCallback {
    void clicked(View view, int position, View rootSwipeableView);
}
