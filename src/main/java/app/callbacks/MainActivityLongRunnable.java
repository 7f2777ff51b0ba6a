/*
 * Defers one of two MainActivity result handlers that need a long id, carrying the activity and
 * the id together so the Runnable needs nothing else when it runs.
 */
package app.callbacks;

import com.norlatra.Activities.MainActivity;

public final class MainActivityLongRunnable implements Runnable {
    // Selects which handler this callback forwards to.
    public final int kind;
    public final MainActivity activity;

    public final long operationId;

    public MainActivityLongRunnable(MainActivity activity, long operationId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.operationId = operationId;
    }

    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.invokeMessagePreviewIdResult(activity, operationId);
                return;
            // Kind 1 and every value but 0 reach invokeComposerResult.
            default:
                MainActivity.invokeComposerResult(activity, operationId);
                return;
        }
    }
}
