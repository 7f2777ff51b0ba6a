/*
 * Wraps one of four CheckLoginActivity static steps as a Runnable. The kind fixed at construction
 * picks the step, and the stored activity is its only argument.
 */
package app.callbacks;

import com.norlatra.Activities.CheckLoginActivity;

public final class CheckLoginRunnable implements Runnable {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final CheckLoginActivity activity;

    public CheckLoginRunnable(CheckLoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (kind) {
            case 0:
                CheckLoginActivity.runLoadCurrentAccount(activity);
                return;
            case 1:
                CheckLoginActivity.runFinishLoadingAndOpenSplash(activity);
                return;
            case 2:
                CheckLoginActivity.runSetFirstSyncAndOpenMain(activity);
                return;
            // Every kind outside 0–2, including negatives, runs runUnbindAndOpenSplash.
            default:
                CheckLoginActivity.runUnbindAndOpenSplash(activity);
                return;
        }
    }
}
