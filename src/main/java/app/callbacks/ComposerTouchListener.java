/*
 * Forwards touch events from three composer fields to ComposerActivity, picking the handler by
 * kind and passing view and event unchanged.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.norlatra.Activities.ComposerActivity;

public final class ComposerTouchListener implements View.OnTouchListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final ComposerActivity activity;

    public ComposerTouchListener(ComposerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The handler's boolean is returned as is; true tells Android the touch was consumed, so the
     * view's own onTouchEvent does not run for it.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return ComposerActivity.dispatchCcFieldTouch(activity, view, motionEvent);
            case 1:
                return ComposerActivity.dispatchSubjectTouch(activity, view, motionEvent);
            // Kind 2 and any other unlisted value reach the Bcc handler.
            default:
                return ComposerActivity.dispatchBccFieldTouch(activity, view, motionEvent);
        }
    }
}
