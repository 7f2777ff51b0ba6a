/*
 * Routes a click on an action-bar view to one of two static handlers on CustomActionBar. The
 * handler is chosen by an index fixed at construction, and the bar and the clicked view are passed
 * through.
 */
package com.norlatra.CustomViews;

import android.view.View;

public final class ActionBarClickListener implements View.OnClickListener {

    public final int switchIndex;
    public final CustomActionBar actionBar;

    public ActionBarClickListener(CustomActionBar actionBar, int switchIndex) {
        this.switchIndex = switchIndex;
        this.actionBar = actionBar;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 runs searchOnServerClick; every other value, negative ones included, falls
        // to clearSearchAndShowKeyboard.
        switch (switchIndex) {
            case 0:          CustomActionBar.searchOnServerClick(actionBar, view);      break;
            default:         CustomActionBar.clearSearchAndShowKeyboard(actionBar, view);
        }
    }
}
