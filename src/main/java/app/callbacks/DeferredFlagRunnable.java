/*
 * Runnable that applies a stored boolean to a view-like object when run. Kind 0 passes it to
 * MainActivity's read-status handler, kind 1 calls ViewUtils.showKeyboard on the view with the
 * flag, and any other kind hands it to a TokenCompleteTextView.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.TokenCompleteTextView;

public final class DeferredFlagRunnable implements Runnable {
    public final int kind;
    /**
     * Typed as KeyEvent.Callback because activities and views both implement it; each route casts
     * it to its own type.
     */
    public final KeyEvent.Callback view;
    public final boolean flag;

    public DeferredFlagRunnable(KeyEvent.Callback view, boolean flag, int kind) {
        this.kind = kind;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity.forwardReadStatusChange((MainActivity) view, flag);
                break;
            case 1:
                ViewUtils.showKeyboard((View) view, flag);
                break;
            default:
                TokenCompleteTextView.runDeferredFlagUpdate((TokenCompleteTextView) view, flag);
                break;
        }
    }
}
