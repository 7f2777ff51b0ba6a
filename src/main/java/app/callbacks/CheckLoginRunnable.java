package app.callbacks;

import com.norlatra.Activities.CheckLoginActivity;

/**
 * A deferred step of the login check; kind picks which step runs when the runnable is executed.
 */
public final class CheckLoginRunnable implements Runnable {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final CheckLoginActivity activity;

    public CheckLoginRunnable(CheckLoginActivity checkLoginActivity, int kind) {
        this.kind = kind;
        this.activity = checkLoginActivity;
    }

    public final void run() {
        CheckLoginActivity checkLoginActivity = this.activity;
        switch (kind) {
            case 0:
                CheckLoginActivity.runLoadCurrentAccount(checkLoginActivity);
                return;
            case 1:
                CheckLoginActivity.runFinishLoadingAndOpenSplash(checkLoginActivity);
                return;
            case 2:
                CheckLoginActivity.runSetFirstSyncAndOpenMain(checkLoginActivity);
                return;
            // Kind 3 and every unknown kind unbind and return to the splash screen.
            default:
                CheckLoginActivity.runUnbindAndOpenSplash(checkLoginActivity);
                return;
        }
    }
}
