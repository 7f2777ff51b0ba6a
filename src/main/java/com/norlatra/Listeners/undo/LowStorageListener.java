/*
 * Click handler that first dismisses the undo view and then asks the same main-screen view to show
 * its low-storage alert.
 */
package com.norlatra.Listeners.undo;

import android.view.View;

import com.norlatra.mvp.main_screen.IMainScreenView;

public class LowStorageListener implements View.OnClickListener
{
    private final IMainScreenView mView;

    public LowStorageListener(IMainScreenView view)
    {
        mView = view;
    }

    @Override
    public void onClick(View view)
    {
        mView.hideUndoView();

        mView.showLowStorageAlert();
    }
}
