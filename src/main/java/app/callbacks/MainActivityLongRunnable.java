package app.callbacks;

import com.norlatra.Activities.MainActivity;

/**
 * Runnable carrying one long for MainActivity. Kind 0 passes it to the message-preview handler;
 * any other kind passes it to the composer handler.
 */
public final class MainActivityLongRunnable implements Runnable {
    // Selects which handler this callback forwards to.
    public final int kind;
    public final MainActivity activity;

    public final long value;

    public MainActivityLongRunnable(MainActivity mainActivity, long value, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.value = value;
    }

    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                MainActivity.invokeMessagePreviewIdResult(mainActivity, value);
                return;
            default:
                MainActivity.invokeComposerResult(mainActivity, value);
                return;
        }
    }
}
