/*
 * Forwards each touch event to a static handler chosen by a construction-time index. The handler's
 * boolean is returned as whether the touch was consumed.
 */
package com.norlatra.CustomViews;

import android.view.MotionEvent;
import android.view.View;

public final class IndexedTouchListener implements View.OnTouchListener {

    public final int switchIndex;

    public IndexedTouchListener(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only index 0 reaches the action-bar handler; any other value goes to onTouchClick. No
        // target object is stored, so both handlers work from the view and event alone.
        switch (switchIndex) {
            case 0:          return CustomActionBar.performClickOnTouchUp(view, motionEvent);
            default:         return CustomRTEActionsView.onTouchClick(view, motionEvent);
        }
    }
}
