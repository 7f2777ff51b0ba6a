/*
 * Wraps one of three ComposerActivity static steps in a Runnable so it can be handed to any API
 * that takes one. The kind fixed at construction chooses the step.
 */
package app.callbacks;

import com.norlatra.Activities.ComposerActivity;

public final class ComposerRunnable implements Runnable {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final ComposerActivity activity;

    public ComposerRunnable(ComposerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (kind) {
            case 0:
                ComposerActivity.handleBackPressedDismiss(activity);
                return;
            case 1:
                ComposerActivity.dispatchShowMainMsgKeyboard(activity);
                return;
            // Kind 2 and every other value besides 0 and 1 run dispatchRestoreSubjectSingleLine.
            default:
                ComposerActivity.dispatchRestoreSubjectSingleLine(activity);
                return;
        }
    }
}
