/*
 * Calls one of four static CustomActionBar methods on the bar it was built with each time it runs.
 * The constructor's index picks which method, so one class serves several posted tasks.
 */
package com.norlatra.CustomViews;

public final class ActionBarRunnable implements Runnable {

    public final int switchIndex;
    public final CustomActionBar actionBar;

    public ActionBarRunnable(CustomActionBar actionBar, int switchIndex) {
        this.switchIndex = switchIndex;
        this.actionBar = actionBar;
    }

    @Override
    public final void run() {
        // Indexes 0, 1 and 2 map to their own cases; 3 and any other value run
        // focusSearchOnTypeSet.
        switch (switchIndex) {
            case 0:          CustomActionBar.postSearchFocusOnUiThread(actionBar);      break;
            case 1:          CustomActionBar.restoreMarkAsUnreadClickListener(actionBar); break;
            case 2:          CustomActionBar.focusSearchOnInit(actionBar);              break;
            default:         CustomActionBar.focusSearchOnTypeSet(actionBar);
        }
    }
}
