/*
 * Receives a broadcast and tells the main-screen view that syncing cannot run for lack of storage,
 * after first hiding its pull-to-refresh indicator.
 */
package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.mvp.main_screen.IMainScreenView;

public class CanNotSyncBroadcast extends BroadcastReceiver {
    private final IMainScreenView mMainScreenView;

    public CanNotSyncBroadcast(IMainScreenView mainScreenView) {
        this.mMainScreenView = mainScreenView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The refresh indicator is hidden before the alert so the view does not stay in a
        // refreshing state.
        mMainScreenView.hidePullToRefreshView();
        mMainScreenView.showCannotSyncBecauseOfLowStorage();
    }
}
