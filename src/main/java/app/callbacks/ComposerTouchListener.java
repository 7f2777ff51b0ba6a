package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.norlatra.Activities.ComposerActivity;

/**
 * Touch listener for the composer screen. The chosen handler's boolean is returned unchanged and
 * decides whether the touch is consumed.
 */
public final class ComposerTouchListener implements View.OnTouchListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final ComposerActivity activity;

    public ComposerTouchListener(ComposerActivity composerActivity, int kind) {
        this.kind = kind;
        this.activity = composerActivity;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ComposerActivity composerActivity = this.activity;
        switch (kind) {
            case 0:
                return ComposerActivity.dispatchCcFieldTouch(composerActivity, view, motionEvent);
            case 1:
                return ComposerActivity.dispatchSubjectTouch(composerActivity, view, motionEvent);
            // Kind 2 and any other value use the general view handler.
            default:
                return ComposerActivity.dispatchBccFieldTouch(composerActivity, view, motionEvent);
        }
    }
}
