package com.norlatra.Listeners;

import android.view.View;

/**
 * Click on any part of a list row: the clicked view and the row's adapter position.
 */
public interface OnAllItemClickListener {
    void onAllItemClick(View view, int position);
}
