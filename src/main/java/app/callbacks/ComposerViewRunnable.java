/*
 * Runnable that asks a ComposerActivity to show the soft keyboard for a given view when it runs.
 * Kind 0 uses the focused-view handler and any other value uses the posted-view handler.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.ComposerActivity;

public final class ComposerViewRunnable implements Runnable {
    public final int kind;
    public final ComposerActivity composer;
    public final View view;

    public ComposerViewRunnable(ComposerActivity composer, View view, int kind) {
        this.kind = kind;
        this.composer = composer;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ComposerActivity.dispatchShowKeyboardForFocusedView(composer, view);
                break;
            default:
                ComposerActivity.dispatchShowKeyboardForPostedView(composer, view);
                break;
        }
    }
}
