/*
 * Calls one of four static methods on the CustomRTEActionsView it was bound to each time it runs.
 * The method is chosen by the index passed at construction, so several deferred tasks share one
 * class.
 */
package com.norlatra.CustomViews;

public final class RTEActionsRunnable implements Runnable {

    public final int switchIndex;
    public final CustomRTEActionsView rteView;

    public RTEActionsRunnable(CustomRTEActionsView rteView, int switchIndex) {
        this.switchIndex = switchIndex;
        this.rteView = rteView;
    }

    @Override
    public final void run() {
        // Indexes 0, 1 and 2 each map to their own soft-input method; 3 and any other value run
        // notifyActionsListOpened.
        switch (switchIndex) {
            case 0:          CustomRTEActionsView.showEditorSoftInput(rteView);        break;
            case 1:          CustomRTEActionsView.hideSoftInputDelayed(rteView);  break;
            case 2:          CustomRTEActionsView.toggleEditorSoftInput(rteView);      break;
            default:         CustomRTEActionsView.notifyActionsListOpened(rteView);
        }
    }
}
