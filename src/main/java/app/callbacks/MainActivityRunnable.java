/*
 * Wraps one of five deferred main-activity tasks as a Runnable so it can be posted or scheduled
 * later. The tasks are refresh, two read-mode updates, sync and restoring the last undo state, and
 * kind picks which one runs.
 */
package app.callbacks;

import com.norlatra.Activities.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                MainActivity.runDeferredRefresh(activity);
                break;
            case 1:
                MainActivity.runDeferredUpdateReadMode(activity);
                break;
            case 2:
                MainActivity.runDeferredUpdateReadModeOnUi(activity);
                break;
            case 3:
                MainActivity.runDeferredSync(activity);
                break;
            // Kinds 4 and above, and any negative kind, all restore the last undo state.
            default:
                MainActivity.runDeferredRestoreLastUndoState(activity);
                break;
        }
    }
}
